/*
 * Shows an offer wall. onCreateView creates a TJPlacement for the "AndroidOfferWall" placement and
 * requests its content at once. Its listener forwards every event to tjListener and, when content
 * becomes ready, also shows it without further user action. Callers can supply their own
 * tjListener through newInstance; otherwise a listener that ignores every event is used.
 * advertisingReady lets callers poll for readiness, but only once onCreateView has run.
 */
package com.fp2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvelix.myfreedompop.R;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class EarnFreeFragment extends Fragment {

    /**
     * Replaces the default listener. It is held in a plain field rather than in the arguments, so
     * a fragment the system recreates through the empty constructor gets the default listener
     * instead.
     */
    public static EarnFreeFragment newInstance(TJPlacementListener tjListener) {

        EarnFreeFragment fragment = new EarnFreeFragment();
        fragment.tjListener = tjListener;

        return fragment;
    }

    private TextView readyTextView;

    /**
     * Default listener whose methods do nothing, so the forwarding listener below has a target
     * even when the fragment is built by its constructor.
     */
    private TJPlacementListener tjListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {

        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {

        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {

        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {

        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {

        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

        }
    };

    public EarnFreeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private TJPlacement myPlacement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.earn_free_fragment, container, false);

        readyTextView = view.findViewById(R.id.readying_textview);

        // The placement always reports to this wrapper, which passes each event on to whichever
        // tjListener is current.
        myPlacement = new TJPlacement(getContext(), "AndroidOfferWall", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                tjListener.onRequestSuccess(tjPlacement);
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                tjListener.onRequestFailure(tjPlacement, tjError);
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                tjListener.onContentReady(tjPlacement);
                // Content is shown as soon as it has loaded, after the outer listener has been
                // told.
                tjPlacement.showContent();
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                tjListener.onContentShow(tjPlacement);
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                tjListener.onContentDismiss(tjPlacement);
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                tjListener.onPurchaseRequest(tjPlacement, tjActionRequest, s);
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                tjListener.onRewardRequest(tjPlacement, tjActionRequest, s, i);
            }
        });

        // Runs on every view creation, so recreating the view asks for content again.
        myPlacement.requestContent();

        return view;
    }

    /**
     * myPlacement is assigned only in onCreateView, so this must not be called before the view
     * exists.
     */
    public boolean advertisingReady() {
        return myPlacement.isContentReady();
    }
}
