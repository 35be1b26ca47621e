/*
 * Extends the end-icon delegate with a cleanup that removes both the click and the long-click
 * listener from the layout's end icon.
 */
package unnamed;

import com.google.android.material.textfield.TextInputLayout;

public class EndIconResetHelper extends EndIconDelegate {
    public EndIconResetHelper(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void cleanUp() {
        textInputLayout.setEndIconOnClickListener(null);
        textInputLayout.setEndIconOnLongClickListener(null);
    }
}
