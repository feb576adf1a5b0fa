/*
 * Shows the signed-in user's profile tab. Creating the view binds the layout and fetches the
 * profile with the header stored in Preference, then fills in the name, board, class and activity
 * counts and copies the returned identity fields back into Preference. Every tappable row goes
 * through one onClick switch, which opens other screens or runs the logout, share or rate actions.
 * The edit-profile and change-board screens are started for a result, and onActivityResult either
 * fetches the profile again or repaints board and class from Preference. The lifecycle hooks close
 * the progress dialog and cancel the pending request, so neither outlives the screen.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.database.DBHelper;
import com.velvitec.smartstudy.database.NotificationDBController;
import com.velvitec.smartstudy.model.LogOutModel;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.dashboard.feedfragment.notification.NotificationActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.about.AboutUsActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.communitystats.CommunityStatsActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.connectfriend.ConnectFriendTabActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.editprofile.EditProfileActvitiy;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.myfavorite.MyFavouriteActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.needsupport.NeedSupportActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.purchase.PurchaseActivity;
import com.velvitec.smartstudy.presentation.login.TermsWebViewActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.pojo.rfuserprofile.RfUserProfile;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.repository.server.rf.RfClient;
import com.velvitec.smartstudy.utility.AnalyticsUtil;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.PreferenceHelper;
import com.velvitec.smartstudy.utility.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for all of its own views, and as the retry callback for the
 * no-internet dialog raised in initilized.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, Utility.onRetryButtonClick {

    /**
     * Static, and reassigned each time initilized runs, so it refers to the avatar view of the
     * most recently created instance.
     */
    public static CircleImageView im_profile;
    public static int REQUEST_EDIT_PROFILE = 1;
    /**
     * Set by casting the host activity, so the fragment must be hosted by HomeTabActivity;
     * onResume relies on this reference.
     */
    HomeTabActivity homeTabActivity;
    ProgressBar progress_bar;
    View view;
    RfApi apiInterface;
    /**
     * These hold the last successful profile response and stay null until one arrives; the
     * edit-profile screen receives them as extras.
     */
    String stEmail, stphone, stUserName, stClassName, stBoardName, profileImage, stWhoAreYou;
    Utility utility;
    private TextView tx_changeBord;
    private RelativeLayout rr_purches_history, rr_connect_friend, rr_myfavorite, rr_settings, rr_share_oye_examp,
            rr_communityStat, rr_rate_us, rr_logout, rr_needSupport, rr_profile, rr_about;
    /**
     * onStop and onDestroy dispose this; onActivityResult and onRetryClick replace it with a fresh
     * instance before further work.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private TextView tx_username, tx_header, tx_usernameProfile,
            tx_board, tx_class, tx_questionViewCount, tx_AnsGivenCount, tx_questionAskCount, tx_blockShare,tx_done;
    private LinearLayout ll_profile, ll_edit_profile;
    private RelativeLayout rlOverlay;
    private ImageView im_notification, im_logo, im_needsupport;
    private TextView notification_count;
    private int unreadCount;
    private Preference preference;
    private PreferenceHelper preferenceHelper;
    private ProgressDialog progressDialog;
    /** The profile request in flight, cancelled in onDestroy so no answer reaches a detached fragment. */
    private Call<RfUserProfile> profileCall;
    /**
     * Holds the profile's flag as text once a response has been loaded, and is "" before that; it
     * is passed to the edit screen.
     */
    String flag = "";
    /**
     * Stays false until the first successful profile load. The avatar branch and the
     * isOpenFirstTime extra both depend on it.
     */
    boolean firstTimeOpen = false;
    /**
     * Request code for the board chooser; onActivityResult also requires the result code 3 before
     * acting on it.
     */
    public int REQUESTCHANGE_BOARED = 3;

    /**
     * Used as the category for every analytics event sent from this screen.
     */
    private String screenEvent = "Profile Screen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        AnalyticsUtil.getInstance().trackScreenView(screenEvent);
        utility = new Utility(getActivity());
        initilized(view);
        homeTabActivity = ((HomeTabActivity) getActivity());

        return view;
    }

    /**
     * Binds all views and registers their listeners, then starts the profile fetch or the offline
     * dialog, and sets the notification badge and the guide overlay.
     */
    private void initilized(View view) {
        apiInterface = ApiClient.getClient().create(RfApi.class);
        progress_bar = new ProgressBar(getActivity());
        preference = Preference.getInstance(getActivity());
        preferenceHelper = PreferenceHelper.getInstance(getActivity());
        rr_rate_us = view.findViewById(R.id.rr_rate_us);
        rr_logout = view.findViewById(R.id.rr_logout);
        rr_needSupport = view.findViewById(R.id.rr_needSupport);
        rr_share_oye_examp = view.findViewById(R.id.rr_share_oye_examp);
        rr_communityStat = view.findViewById(R.id.rr_communityStat);
        tx_changeBord = view.findViewById(R.id.tx_changeBord);
        rr_settings = view.findViewById(R.id.rr_settings);
        rr_purches_history = view.findViewById(R.id.rr_purches_history);
        rr_connect_friend = view.findViewById(R.id.rr_connect_friend);
        rr_myfavorite = view.findViewById(R.id.rr_myfavorite);
        rlOverlay = view.findViewById(R.id.rlOverlay);
        tx_done = view.findViewById(R.id.tx_done);
        im_notification = view.findViewById(R.id.im_notification);
        rr_profile = view.findViewById(R.id.rr_profile);
        ll_edit_profile = view.findViewById(R.id.ll_edit_profile);
        tx_header = view.findViewById(R.id.tvTitleHeader);
        tx_usernameProfile = view.findViewById(R.id.tx_usernameProfile);
        tx_username = view.findViewById(R.id.tx_username);
        tx_board = view.findViewById(R.id.tx_board);
        tx_class = view.findViewById(R.id.tx_class);
        tx_questionViewCount = view.findViewById(R.id.tx_questionViewCount);
        tx_AnsGivenCount = view.findViewById(R.id.tx_AnsGivenCount);
        tx_questionAskCount = view.findViewById(R.id.tx_questionAskCount);
        tx_blockShare = view.findViewById(R.id.tx_blockShare);
        ll_profile = view.findViewById(R.id.ll_profile);
        im_profile = view.findViewById(R.id.im_profiles);
        im_logo = view.findViewById(R.id.im_logo);
        rr_about = view.findViewById(R.id.rr_about);
        im_needsupport = view.findViewById(R.id.im_needsupport);

        // In this tab's header the logo and bell are shown and the support icon is hidden.
        im_logo.setVisibility(View.VISIBLE);
        im_notification.setVisibility(View.VISIBLE);
        im_needsupport.setVisibility(View.GONE);
        tx_header.setText(getResources().getString(R.string.profile));
        setOnClickLisner();

        // When online, the profile is fetched straight away. When offline, a dialog appears and
        // this fragment is registered so that onRetryClick can try the fetch again.
        if (Utility.checkInternetConnection(getActivity())) {
            getUserProfile(preference.getHeader());
        } else {
            Utility.dailogInetrnet(getActivity());
            Utility.setOnRetryClick(this);
        }

        notification_count = view.findViewById(R.id.notification_count);

        // The count is read once from the local notification database; for example, 4 unread shows
        // "4", while 0 hides the badge. onResume does not refresh it.
        unreadCount = NotificationDBController.getInstance(getActivity()).getUnreadNotificationCount();
        if (unreadCount > 0) {
            notification_count.setText("" + unreadCount);
            notification_count.setVisibility(View.VISIBLE);
        } else {
            notification_count.setVisibility(View.GONE);

        }
        checkProfileScreenAppGuide();
    }

    /**
     * The guide overlay stays visible until the Preference flag is set, which happens when tx_done
     * or the overlay itself is tapped.
     */
    private void checkProfileScreenAppGuide() {
        if(!preference.isIsprofileScreen()) {
            rlOverlay.setVisibility(View.VISIBLE);
        }else {
            rlOverlay.setVisibility(View.GONE);

        }
    }

    /**
     * All of these views send their clicks to onClick, which tells them apart by view id.
     */
    private void setOnClickLisner() {
        ll_edit_profile.setOnClickListener(this);
        rr_myfavorite.setOnClickListener(this);
        rr_connect_friend.setOnClickListener(this);
        rr_purches_history.setOnClickListener(this);
        rr_settings.setOnClickListener(this);
        rr_share_oye_examp.setOnClickListener(this);
        rr_communityStat.setOnClickListener(this);
        rr_rate_us.setOnClickListener(this);
        im_notification.setOnClickListener(this);
        rr_logout.setOnClickListener(this);

        rr_needSupport.setOnClickListener(this);
        tx_changeBord.setOnClickListener(this);
        rr_about.setOnClickListener(this);
        tx_done.setOnClickListener(this);
        rlOverlay.setOnClickListener(this);
        im_needsupport.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the bell only hides the badge; the stored unread count is left as it is and
            // is read again when the view is next created.
            case R.id.im_notification:
            case R.id.notification_count:
                notification_count.setVisibility(View.GONE);
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Notification Button",null);
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                break;
            case R.id.rr_logout:
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Notification Click",null);
                // The logout request is built from the user id and device id in Preference, and
                // Utility.logoutApi carries it out.
                LogOutModel logOutModel = new LogOutModel(preference.getUserId(), preference.getDeviceID());
                utility.logoutApi(logOutModel, true);
                break;
            case R.id.rr_myfavorite:
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Profile Favorite",null);
                startActivity(new Intent(getActivity(), MyFavouriteActivity.class));
                break;
            case R.id.rr_connect_friend:
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Connected Friends Botton",null);
                startActivity(new Intent(getActivity(), ConnectFriendTabActivity.class));
                break;
            case R.id.rr_purches_history:
                // Purchase history needs a connection; when offline, a snackbar is anchored to the
                // tapped row and no screen opens.
                if (Utility.checkInternetConnection(getContext())) {
                    AnalyticsUtil.getInstance().trackEvent(screenEvent,"Purchase History",null);
                    startActivity(new Intent(getActivity(), PurchaseActivity.class));
                } else {
                    Utility.showErrorSnackBar(view, getString(R.string.check_internet));
                }
                break;
            case R.id.ll_edit_profile:
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Profile Edit",null);
                // The extras come from the cached response fields, so if the row is tapped before
                // the fetch returns they are null and flag is "". The result is handled under
                // REQUEST_EDIT_PROFILE.
                Intent intent = new Intent(getActivity(), EditProfileActvitiy.class);
                intent.putExtra("email", stEmail);
                intent.putExtra("phone", stphone);
                intent.putExtra("name", stUserName);
                intent.putExtra("profileIamge", profileImage);
                intent.putExtra("whoType", stWhoAreYou);
                intent.putExtra("flag", flag);
                intent.putExtra("isOpenFirstTime", firstTimeOpen);
                startActivityForResult(intent, REQUEST_EDIT_PROFILE);
                break;
            case R.id.rr_rate_us:
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Profile Rate App",null);
                RateUsOnGooglePlay();
                break;
            case R.id.rr_share_oye_examp:
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Profile Share App",null);
                // The shared text is the title resource, a blank line, "Thanks," and then the
                // stored user name in title case.
                String shareText = getResources().getString(R.string.shareProfileTitle) + "\n\n" + "Thanks," + "\n" + Utility.toTitleCase(Preference.getInstance(getActivity()).getUserName());
                Utility.shareByOyeExam(getActivity(), shareText);
                break;

            case R.id.rr_communityStat:
                Intent i = new Intent(getActivity(), CommunityStatsActivity.class);
                startActivity(i);
                break;
            case R.id.rr_needSupport:
                startActivity(new Intent(getActivity(), NeedSupportActivity.class));
                break;

            case R.id.tx_changeBord:
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Change Board Class",null);
                // The chooser is launched with the extra editprofile set to "1", and its result
                // comes back under REQUESTCHANGE_BOARED.
                Intent boardIntent = new Intent(getActivity(), ChooseBoardActivity.class);
                boardIntent.putExtra("editprofile", "1");
                startActivityForResult(boardIntent, REQUESTCHANGE_BOARED);
                break;

            case R.id.rr_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            // Dismissing through the done button and through the overlay itself have the same
            // effect: hide the overlay and persist the flag so it stays hidden next time.
            case R.id.tx_done:
                rlOverlay.setVisibility(View.GONE);
                preference.setIsprofileScreen(true);
                preference.save(getActivity());
                break;
            case R.id.rlOverlay:
                rlOverlay.setVisibility(View.GONE);
                preference.setIsprofileScreen(true);
                preference.save(getActivity());
                break;
            case R.id.im_needsupport:
                // Opens the web view screen with the URL taken from the return_web_view string
                // resource.
                Intent intentNeed = new Intent(getActivity(), TermsWebViewActivity.class);
                intentNeed.putExtra("url", getResources().getString(R.string.return_web_view));
                startActivity(intentNeed);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the store link from resources with ACTION_VIEW, so the system picks the app that
     * handles it.
     */
    private void RateUsOnGooglePlay() {
        String url = getResources().getString(R.string.playstore_link);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Each call replaces progressDialog and profileCall, so the lifecycle hooks always act on the
     * latest request and dialog.
     */
    private void getUserProfile(String header) {
        progressDialog = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled by the user; the callbacks, onStop and onDestroy are what
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();

        profileCall = apiInterface.getUserProfile(header);
        profileCall.enqueue(new Callback<RfUserProfile>() {
            @Override
            public void onResponse(Call<RfUserProfile> call, Response<RfUserProfile> response) {
                // The dialog is dismissed before the status code is checked, so it closes for
                // every response.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                RfUserProfile rfUserProfile = response.body();
                // Only 200 and 401 are handled. Any other code just closes the dialog without a
                // message.
                switch (response.code()) {
                    case 200:
                        // A 200 with no body returns quietly and leaves the screen as it was.
                        if (rfUserProfile == null) {
                            return;
                        }

                        // The success flag must be present and true, with data. Otherwise the
                        // generic error snackbar is shown.
                        if (rfUserProfile != null && rfUserProfile.getSuccess() != null && rfUserProfile.getSuccess()
                                && rfUserProfile.getData() != null) {
                            // When RfClient.checkUserEndDate is on and the profile status is 2,
                            // the inactive-user dialog is shown and none of the fields below are
                            // filled.
                            if (rfUserProfile != null && rfUserProfile.getData() != null
                                    && RfClient.checkUserEndDate) {
                                if (rfUserProfile.getData().getProfileStatus() == 2) {
                                    Utility.dialogUserInactive(getActivity(), "1");
                                    return;
                                }
                            }

                            // These cached values are what the edit-profile row later passes as
                            // extras.
                            profileImage = rfUserProfile.getData().getProfileImageLink();
                            stEmail = rfUserProfile.getData().getEmailID();
                            stphone = rfUserProfile.getData().getMobile();
                            stUserName = rfUserProfile.getData().getName();
                            stClassName = rfUserProfile.getData().getClassNameDisp();
                            stBoardName = rfUserProfile.getData().getBoardNameDisp();
                            // String.valueOf turns these values into text for the intent extras.
                            stWhoAreYou = String.valueOf(rfUserProfile.getData().getWhoAreYou());
                            flag = String.valueOf(rfUserProfile.getData().getFlag());
                            tx_username.setText(Utility.camelCase(stUserName));
                            tx_class.setText(Utility.toTitleCase(stClassName));
                            tx_board.setText(Utility.toTitleCase(stBoardName));
                            // Each count is concatenated with "" so that setText gets a string; an
                            // int would be treated as a resource id.
                            tx_AnsGivenCount.setText("" + rfUserProfile.getData().getAnswerGivenCount());
                            tx_questionViewCount.setText("" + rfUserProfile.getData().getTotalView());
                            tx_questionAskCount.setText("" + rfUserProfile.getData().getQuestionsAskedCount());
                            tx_blockShare.setText("" + rfUserProfile.getData().getBlogsShareCount());
                            // The server's identity and board fields are copied into Preference so
                            // that later reads, such as the board repaint in onActivityResult, see
                            // current values; save persists them.
                            preference.setBoardId(rfUserProfile.getData().getBoardID());
                            preference.setMediumId(rfUserProfile.getData().getMediumID());
                            preference.setClassId(rfUserProfile.getData().getClassID());
                            preference.setUserId(rfUserProfile.getData().getUserID());
                            preference.setInstitudeID("00000000-0000-0000-0000-000000000000");
                            preference.setUserName(stUserName);
                            preference.setBoardName(stBoardName);
                            preference.setClassName(stClassName);
                            preference.setUserProfile(profileImage);
                            preference.setCreatedDate(rfUserProfile.getData().getCreatedDateTime());
                            preference.setMobile(rfUserProfile.getData().getMobile());
                            preference.save(getActivity());

                            preference.save(getActivity());
                            // With an image link: on the first load with no stored local URI,
                            // Glide loads the link. Otherwise the stored URI is tried, and if it
                            // is null Uri.parse throws, so the catch falls back to Glide. Without
                            // a link, the initials placeholder is shown.
                            if (profileImage != null && profileImage.length() > 0) {
                                if (!firstTimeOpen && preference.getUriProfileImage() == null) {
                                    Glide.with(getActivity())
                                            .load(profileImage)
                                            .into(im_profile);
                                } else {
                                    try {
                                        im_profile.setImageURI(Uri.parse(preference.getUriProfileImage()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Glide.with(getActivity())
                                                .load(profileImage)
                                                .into(im_profile);
                                    }
                                }
                                ll_profile.setVisibility(View.GONE);
                            } else {
                                ll_profile.setVisibility(View.VISIBLE);
                                // The placeholder shows initials built by
                                // Utility.getFirstCharcterName from the profile name.
                                tx_usernameProfile.setText(Utility.getFirstCharcterName(stUserName));
                            }
                            // Set only after a successful load, so later fetches, such as the one
                            // after editing, take the stored-URI branch first.
                            firstTimeOpen = true;
                        } else {
                            Utility.showErrorSnackBar(getActivity().findViewById(android.R.id.content),
                                    getResources().getString(R.string.something_wrong));
                        }


                        break;
                    case 401:
                        // An unauthorized answer logs the user out through Utility.logout.
                        Utility.logout(getActivity());
                        break;
                }

            }

            @Override
            public void onFailure(Call<RfUserProfile> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A cancel from onDestroy also arrives here with isCanceled true; skipping the
                // snackbar then avoids touching a detached fragment.
                if (!call.isCanceled()) {
                    Utility.showErrorSnackBar(getActivity().findViewById(android.R.id.content),
                            getResources().getString(R.string.something_wrong));
                }

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        disposable = new CompositeDisposable();
        if (requestCode == REQUEST_EDIT_PROFILE) {

            // Any result that carries a data intent triggers a refetch, whatever the result code.
            if (data != null) {
                getUserProfile(preference.getHeader());

            }

        } else if (requestCode == REQUESTCHANGE_BOARED && resultCode == 3) {
            // After a board change, the labels are read back from Preference; no profile request
            // is made.
            tx_board.setText(Utility.toTitleCase(preference.getBoardName()));
            tx_class.setText(Utility.toTitleCase(preference.getClassName()));

            // Clears the cached syllabus list and the cart; a failure is only logged, so the
            // labels above stay updated.
            try {
                preference.setSyllabusArrayList(null);
                DBHelper.getInstance(getActivity()).clearCart();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onRetryClick() {
        if (Utility.checkInternetConnection(getActivity())) {
            disposable = new CompositeDisposable();
            getUserProfile(preference.getHeader());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the host activity is given this fragment's view through cartIntent.
        homeTabActivity.cartIntent(view);
    }

    @Override
    public void onStop() {
        // Dismisses the dialog but does not cancel the request, so a response can still arrive and
        // fill the views while the screen is stopped.
        super.onStop();
        if (disposable != null) {
            disposable.dispose();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here sends the callback to onFailure with isCanceled true, which skips the
        // error snackbar.
        if (profileCall != null) {
            profileCall.cancel();
        }
        if (disposable != null) {
            disposable.dispose();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}
