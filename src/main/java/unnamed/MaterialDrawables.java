package unnamed;

import com.google.android.material.R;

/**
 * Material's drawables that PasswordToggleDelegate shows.
 */
public final class MaterialDrawables {
    public static final int design_password_eye = R.drawable.design_password_eye;
}
