package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qualavia.appbackup.R;
import com.qualavia.appbackup.SettingsActivity;

/**
 * Lets the user pick a folder (a document tree). The pick goes to the activity, whose
 * onActivityResult writes into it.
 */
public class SettingsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button choose = new Button(getActivity());
        choose.setText(R.string.choose_folder);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), SettingsActivity.SETTINGS_RESULT);
            }
        });
        return choose;
    }
}
