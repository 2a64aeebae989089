package gameplay.dev.connectingdots.package_select;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameplay.dev.connectingdots.R;
import gameplay.dev.connectingdots.utils.SoundManager;
import gameplay.dev.connectingdots.pack.PackActivity;
import gameplay.dev.connectingdots.pack.PackConfig;

/**
 * First pager page. Tapping its card opens PackActivity for the basic pack.
 */
public class BasicPackFragment extends Fragment implements View.OnClickListener {

    public static BasicPackFragment newInstance() {
        BasicPackFragment fragment = new BasicPackFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic_pack, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here as well as in PackageSelectActivity, with getActivity() as the context.
        SoundManager.getInstance().init(getActivity());
        view.findViewById(R.id.relativeLayout3).setOnClickListener(this);
        Typeface typeface = PackConfig.loadTypeface(getActivity());
        ((TextView) view.findViewById(R.id.text_basic_pack))
                .setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        SoundManager.getInstance().playSound(1);
        // Only relativeLayout3 has this listener set, so other ids fall to the empty default.
        switch (view.getId()) {
            case R.id.relativeLayout3:
                Intent i = new Intent(getActivity(), PackActivity.class);
                // AdvancedPackFragment sends "advanced_pack" under the same "pack" key, so the key
                // must stay the same in both.
                i.putExtra("pack", "basic_pack");
                startActivity(i);
                break;


            default:
                break;
        }
    }
}
