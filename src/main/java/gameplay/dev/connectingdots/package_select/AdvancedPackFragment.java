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
 * Second pager page. Tapping its card opens PackActivity for the advanced pack.
 */
public class AdvancedPackFragment extends Fragment implements View.OnClickListener {
    public static AdvancedPackFragment newInstance() {
        AdvancedPackFragment fragment = new AdvancedPackFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advanced_pack, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init runs here as well as in PackageSelectActivity, with getActivity() as the context.
        SoundManager.getInstance().init(getActivity());

        view.findViewById(R.id.relativeLayout3).setOnClickListener(this);
        Typeface typeface = PackConfig.loadTypeface(getActivity());
        ((TextView) view.findViewById(R.id.text_advanced_pack))
                .setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        SoundManager.getInstance().playSound(1);
        // Only relativeLayout3 has this listener set, so other ids fall to the empty default.
        switch (view.getId()) {
            case R.id.relativeLayout3:
                Intent i = new Intent(getActivity(), PackActivity.class);
                // BasicPackFragment sends "basic_pack" under the same "pack" key, so the key must
                // stay the same in both.
                i.putExtra("pack", "advanced_pack");
                startActivity(i);
                break;
            default:
                break;
        }
    }
}
