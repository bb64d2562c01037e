/*
 * Shows one full-screen welcome image chosen by an index from 0 to 3. An index the constructor
 * received is read back from the arguments when the view is built, so a recreated fragment shows
 * the same image.
 */
package com.tc.yyg.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.R;

public class SplashNormalFragment extends Fragment {

    /**
     * -1 matches no case in onCreateView, so without an index the image stays as the layout set
     * it.
     */
    int index = -1;

    public SplashNormalFragment() {

    }

    public SplashNormalFragment(int index) {
        this.index = index;
        // kept in the arguments, which the system hands to the fragment it makes anew
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = View.inflate(getActivity(), R.layout.cai_welcome_normal, null);
        if (getArguments() != null) {
            // The argument wins over the field, and the field is only the fallback when the key is
            // absent.
            index = getArguments().getInt("index", index);
        }

        SimpleDraweeView imageView = (SimpleDraweeView) v.findViewById(R.id.welcome_back_bg);

        // Indexes 0 to 3 pick the four guide images in order. Any other index leaves the view
        // unchanged.
        switch (index) {
            case 0:
                imageView.setImageResource(R.drawable.lg_yindaoye_1);
                break;
            case 1:
                imageView.setImageResource(R.drawable.lg_yindaoye_2);
                break;
            case 2:
                imageView.setImageResource(R.drawable.lg_yindaoye_3);
                break;
            case 3:
                imageView.setImageResource(R.drawable.lg_yindaoye_4);
                break;
            default:
                break;
        }

        return v;
    }
}
