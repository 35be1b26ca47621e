package unnamed;

import com.google.android.material.R;

/**
 * Material's strings that PasswordToggleDelegate shows.
 */
public final class MaterialStrings {
    public static final int password_toggle_content_description = R.string.password_toggle_content_description;
}
