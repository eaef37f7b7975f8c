/*
 * Builds the support screen, where each link either opens a page in the in-app web view, starts an
 * email or view intent, or shows the app's settings page. The choice of URL, email address and
 * which buttons get wired depends on FpApplication.appType. onCreate must run before any click,
 * because the email and contact handlers read myResourceUtils, and onCreateView sets
 * myCommonBehavior, which every error alert uses. After the view is built, a connection-state
 * callback enables or disables the whole view tree. onResume points the diagnostics link either at
 * the installed diagnostics app or at its store page.
 */
package com.fp2.librarydomain.ui.Fragments.Root;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fp2.AppDomain.FpApplication;
import com.fp2.librarydomain.Utilites.AndroidUtil;
import com.fp2.librarydomain.Utilites.CommonBehaviorUtils;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeModified;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangerCallback;
import com.fp2.librarydomain.ui.Activities.WebWrapper;
import com.telvelix.myfreedompop.R;

public class SupportFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Set in onCreateView and used by the click handlers to report the screen and to build OK-only
     * alerts, so it must not be read before the view exists.
     */
    private CommonBehaviorUtils myCommonBehavior;
    /**
     * Set in onCreate; the email and contact handlers read it only when clicked.
     */
    private ResourcesUtils myResourceUtils;

    /**
     * Passed back into enrollIfNotFound each time enrollCallbacks runs and then replaced by
     * whatever that call returns.
     */
    private DataExchangerCallback myConnectionCallback;

    private OnFragmentInteractionListener mListener;

    public SupportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SupportFragment.
     */
    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the host activity, so the fragment must already be attached when onCreate
        // runs.
        myResourceUtils = ResourcesUtils.access(getActivity());
    }

    /**
     * Every web link on this screen comes through here; WebWrapper reads the page from the "title"
     * and "url" extras.
     */
    void launchWebView(String title, String url) {
        Intent intent = new Intent(getActivity(), WebWrapper.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_support, container, false);

        myCommonBehavior = CommonBehaviorUtils.of(getActivity());

        // Runs each time the view is recreated, so returning to the screen reports "SUPPORT"
        // again.
        myCommonBehavior.reportScreen("SUPPORT");

        View.OnClickListener forumBehavior = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                // MYFPMX gets its own forum URL; every other app type uses the default one.
                if (FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
                    url = getString(R.string.mx_forums_url);
                } else {
                    url = getString(R.string.forums_url);
                }
                launchWebView(getString(R.string.CommunityForum), url);
            }
        };
        view.findViewById(R.id.community_link).setOnClickListener(forumBehavior);

        // FAQs
        View faqLinkView = view.findViewById(R.id.faq_link);
        // Only OXXO looks up faq_button and shares one listener between it and the text link, both
        // opening oxxo_support_url. Other types wire only the link, which picks the MYFPMX or
        // default support URL when clicked.
        if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
            ImageView faqButtonView = (ImageView) view.findViewById(R.id.faq_button);
            OnClickListener faqBehavior = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    launchWebView(getString(R.string.FAQ), getString(R.string
                            .oxxo_support_url));
                }
            };
            faqLinkView.setOnClickListener(faqBehavior);
            faqButtonView.setOnClickListener(faqBehavior);
        } else {
            faqLinkView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url;
                    if (FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
                        url = getString(R.string.mx_support_url);
                    } else {
                        url = getString(R.string.support_url);
                    }
                    launchWebView(getString(R.string.FAQ),
                            url);
                }
            });
        }

        //TELL US
        OnClickListener tellUsLink = new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String feeddbackEmail;
                    if (FpApplication.appType.equals(FpApplication.AppType.MYFPMX)) {
                        feeddbackEmail = myResourceUtils.getString(R.string.mx_feedback_email);
                    } else {
                        feeddbackEmail = myResourceUtils.getString(R.string.feedback_email);
                    }
                    // The message/rfc822 type limits the chooser to apps that handle email, and
                    // the recipient is passed as a one-item array. Subject and body start empty.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL expects an array of recipients
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{feeddbackEmail});
                    i.putExtra(Intent.EXTRA_SUBJECT, "");
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    i.setType("message/rfc822");
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // Reached when no activity can handle the send intent, so the user gets an
                    // alert instead of a crash.
                    myCommonBehavior.makeSimpleOkAlert(R.string
                            .cannot_email_title_for_support, R.string
                            .cannot_email_msg_for_support).show();
                }
            }
        };
        view.findViewById(R.id.tell_us_link).setOnClickListener(tellUsLink);

        View.OnClickListener emailBehaviorClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The OXXO type uses its own contact page; every other type uses the default
                    // contact URL.
                    String url = FpApplication.appType.equals(FpApplication.AppType.OXXO) ?
                            myResourceUtils.getString(R.string.oxxo_url_app_contact) :
                            myResourceUtils.getString(R.string.telvelix_url_app_contact);

                    String title = myResourceUtils.getString(R.string.contact_us_for_support);

                    // Starts empty so that if the token lookup fails, the bare contact URL is
                    // still opened.
                    String accessTokenParameter = "";

                    try {
                        // Reads M_ACCESS_TOKEN from the shared ACCESS_DATA entry. A missing entry,
                        // a missing key or a JSON error lands in the inner catch and leaves the
                        // parameter empty.
                        accessTokenParameter = DataExchangeCenter.access(new DataExchangeCenterFlags().Fragment())
                                .getOrCreate("ACCESS_DATA")
                                .get()
                                .getJson()
                                .getString("M_ACCESS_TOKEN");

                        // For example, a token "abc" makes the final URL the contact URL followed
                        // by "?accessToken=abc".
                        accessTokenParameter = "?accessToken=" + accessTokenParameter;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    launchWebView(title, url + accessTokenParameter);

                } catch (Exception e) {
                    // Any other failure in the handler, such as a resource lookup, shows this
                    // alert with 0 passed as the title id.
                    myCommonBehavior.makeSimpleOkAlert(
                            0,
                            R.string.contact_behavior_error).show();
                }
            }
        };
        view.findViewById(R.id.email_behavior).setOnClickListener(emailBehaviorClickListener);

        // Only the OXXO layout's contact_button shares the contact behavior.
        if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
            view.findViewById(R.id.contact_button)
                    .setOnClickListener(emailBehaviorClickListener);
        }

        View.OnClickListener whatsappBehaviorClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number string is appended directly to the send URL as the phone query
                // value.
                String supportPhoneNumber = getString(R.string.oxxo_whatsapp_support_phone_number);
                String url = "https://api.whatsapp.com/send?phone=" + supportPhoneNumber;

                try {
                    // The getPackageInfo call only checks that the com.whatsapp package is
                    // installed; if it is not, NameNotFoundException skips the intent and shows an
                    // error alert.
                    getContext().getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    myCommonBehavior.makeSimpleOkAlert(
                            0,
                            R.string.whatsapp_behavior_error).show();
                }
            }
        };

        // The messaging button is wired only for the OXXO app type.
        if (FpApplication.appType.equals(FpApplication.AppType.OXXO)) {
            view.findViewById(R.id.whatsapp_behavior)
                    .setOnClickListener(whatsappBehaviorClickListener);
        }

        view.findViewById(R.id.diagnostics_permissions).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built before the dialog so that the OK button can open this app's
                // own details page in system settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));

                // Because the dialog is not cancelable, only OK or Cancel closes it, and Cancel
                // does nothing else.
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.permissions_instructions)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.
                                OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().startActivity(intent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();

                // Any exception from show() is printed and not rethrown.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The callback reads getView(), which returns null until onCreateView returns; any
        // exception inside the callback is caught and printed.
        enrollCallbacks();

        return view;
    }

    /**
     * Subscribes to the CONNECTION_STATE entry. On each change, the M_CONNECTEDb flag enables or
     * disables every view in the fragment, so a value of false makes all support links unclickable
     * until the flag turns true again.
     */
    public void enrollCallbacks() {
        myConnectionCallback = DataExchangeCenter.access(new DataExchangeCenterFlags().Fragment())
                .getOrCreate("CONNECTION_STATE")
                .enrollIfNotFound(true, myConnectionCallback, new DataExchangerCallback() {
                    @Override
                    public void Modified(DataExchangeModified data) {
                        try {
                            // A missing key or bad JSON goes to the catch and leaves the views in
                            // their current enabled state.
                            boolean isConnected = data.getNew().getJson().getBoolean("M_CONNECTEDb");

                            AndroidUtil.setViewAndChildrenEnabled(getView(), isConnected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // These lookups search the activity's whole view hierarchy, not just this fragment's view,
        // so the diagnostics views must be present in the activity's layout when the fragment
        // resumes.
        TextView diagnosticsMsgTV = (TextView) getActivity().findViewById(R.id.diagnostics_msg_tv);
        TextView secondaryDiagnosticsMsgTV = (TextView) getActivity().findViewById(R.id
                .secondary_diagnostics_msg_tv);
        View secondaryDiagnosticsLink = getActivity().findViewById(R.id.diagnostics_link);
        //Diagnostics link
        if (AndroidUtil.CheckApp(getActivity(), DIAGNOSTICS_PACKAGE_NAME)) {
            diagnosticsMsgTV.setText(R.string.open_diagnostics);
            secondaryDiagnosticsMsgTV.setText(R.string.open_diagnostics_sec);
            secondaryDiagnosticsLink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.OpenApp(getActivity(), DIAGNOSTICS_PACKAGE_NAME);
                }
            });
        } else {
            diagnosticsMsgTV.setText(R.string.get_diagnostics);
            secondaryDiagnosticsMsgTV.setText(R.string.get_diagnostics_sec);
            secondaryDiagnosticsLink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtil.OpenInStore(getActivity(), DIAGNOSTICS_PACKAGE_NAME);
                }
            });
        }
    }

    /**
     * Opens Google Play Store to the URI's app page
     *
     * @param context        where the application is running
     * @param packageName the application's identification
     */
    void OpenInStore(Context context, String packageName) {
        Uri uri;
        try {
            // If getPackageInfo succeeds for packageName, the market: scheme is used. Any
            // exception falls back to the web store URL.
            context.getPackageManager().getPackageInfo(packageName, 0);
            uri = Uri.parse("market://details?id=" + packageName);

        } catch (Exception e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        }

        // FLAG_ACTIVITY_NEW_TASK lets the store be opened from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Indicates if the Package exists
     *
     * @param context      where the application is running
     * @param packageName string representation of the package name.
     * @return true if the package exists, false otherwise
     */
    boolean CheckApp(Context context, String packageName) {
        // Any exception from the lookup, including a package that is not found, makes this return
        // false.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opens the called PackageName application
     *
     * @param context      where the application is running
     * @param packageName the application's identification
     */
    void OpenApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        // The launch intent comes from the package's launcher entry and is passed to startActivity
        // as returned.
        Intent i = manager.getLaunchIntentForPackage(packageName);
        context.startActivity(i);
    }

    /**
     * Forwards the uri only while a listener is set; onDetach clears it so nothing is forwarded
     * after the fragment detaches.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Used by onResume to check, open or show the diagnostics app in the store.
     */
    final String DIAGNOSTICS_PACKAGE_NAME = "com.telvelix.fpdiagnostics";
}
