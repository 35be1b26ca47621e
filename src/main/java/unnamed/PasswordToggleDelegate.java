/*
 * Turns the end icon of a TextInputLayout into a password visibility toggle. setUp sets the eye
 * drawable and description, installs a click handler that switches the edit text between a
 * PasswordTransformationMethod and no transformation, and registers two layout listeners. The end
 * icon's checked state tracks whether the text is shown unmasked, and it is resynced when an edit
 * text attaches and before every text change. When the layout switches to another end icon,
 * masking is applied again so the text is not left revealed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.textfield.TextInputLayout;

public class PasswordToggleDelegate extends EndIconDelegate {
    public final TextWatcher textWatcher =
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Checked means the text is visible; resyncing before each edit keeps the icon
                    // correct if something else changed the transformation.
                    endIconView.setChecked(!hasPasswordTransformation());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
    public final TextInputLayout.OnEditTextAttachedListener editTextAttachedListener =
            new TextInputLayout.OnEditTextAttachedListener() {
                @Override
                public void onEditTextAttached(TextInputLayout layout) {
                    EditText editText = layout.getEditText();
                    // Make sure the visibility is maintained.
                    layout.setEndIconVisible(true);
                    endIconView.setChecked(!hasPasswordTransformation());
                    // Removing before adding keeps a single watcher when the same edit text is
                    // attached more than once.
                    editText.removeTextChangedListener(textWatcher);
                    editText.addTextChangedListener(textWatcher);
                }
            };
    public final TextInputLayout.OnEndIconChangedListener endIconChangedListener =
            new TextInputLayout.OnEndIconChangedListener() {
                @Override
                public void onEndIconChanged(TextInputLayout layout, int previousIcon) {
                    EditText editText = layout.getEditText();
                    // Acts only when the icon being replaced was the password toggle, restoring
                    // masking because no control remains to hide the text.
                    if (editText != null && previousIcon == TextInputLayout.END_ICON_PASSWORD_TOGGLE) {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            };

    public PasswordToggleDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    /**
     * Returns false when no edit text is attached, which the icon state then treats as unmasked.
     */
    public final boolean hasPasswordTransformation() {
        EditText editText = textInputLayout.getEditText();
        return editText != null
                && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    @Override
    public void setUp() {
        textInputLayout.setEndIconDrawable(AppCompatResources.getDrawable(context, R.drawable.design_password_eye));
        textInputLayout.setEndIconContentDescription(
                textInputLayout.getResources().getText(R.string.password_toggle_content_description));
        textInputLayout.setEndIconOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText editText = textInputLayout.getEditText();
                        if (editText == null) {
                            return;
                        }
                        // The cursor end is read before the transformation changes, e.g. a cursor
                        // after 5 characters is put back at position 5 afterwards.
                        int selection = editText.getSelectionEnd();
                        if (hasPasswordTransformation()) {
                            editText.setTransformationMethod(null);
                        } else {
                            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // Maintain the cursor location.
                        editText.setSelection(selection);
                    }
                });
        // The attach-time sync and the unmask-on-icon-change behaviour only start once setUp has
        // registered these listeners.
        textInputLayout.addOnEditTextAttachedListener(editTextAttachedListener);
        textInputLayout.addOnEndIconChangedListener(endIconChangedListener);

    }


}
