/*
 * Shows the list of board and medium pairs a user picks from, fetched from the server through
 * RfApi and cached in Preference. onCreate first builds the header, the RecyclerView and an empty
 * adapter. When SplashActivity.isFromBoard is false it sets the flag, fills the adapter from the
 * cached list and jumps straight to ChooseClassActivity; otherwise it checks connectivity and
 * loads the list. The network callback keeps only entries flagged to show, pre-selects the stored
 * board when moveStatust is "1", and saves the filtered list back to Preference. A tap stores the
 * chosen board and medium and opens ChooseClassActivity for a result that closes this screen or
 * the whole task.
 */
package com.velvitec.smartstudy.boardselection.chooseboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.SplashActivity;
import com.velvitec.smartstudy.presentation.boardselection.chooseboard.ChooseBoardAdapter;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.ChooseClassActivity;
import com.velvitec.smartstudy.presentation.signuploginwith.SignUpLoginWithActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.pojo.rfboardmedium.LstBoardMediumInfoMember;
import com.velvitec.smartstudy.repository.pojo.rfboardmedium.RfGetBoardMedium;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.utility.AnalyticsUtil;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;
import com.crashlytics.android.Crashlytics;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's click callback and Utility's retry callback, so both the list rows and
 * the no-internet dialog call back into this screen.
 */
public class ChooseBoardActivity extends AppCompatActivity implements ChooseBoardAdapter.onRecyclerViewItemClickListener, Utility.onRetryButtonClick {

    private RecyclerView rvBoard;
    private TextView txtNoData;

    private ProgressDialog dialog;
    /**
     * Backs the adapter created in inItHeader; getBoardMedium appends to it in place, and a tap
     * may swap it for the copy held in Preference.
     */
    private List<LstBoardMediumInfoMember> boardList;
    private ChooseBoardAdapter adapter;

    RfApi apiInterface;
    CompositeDisposable disposable = new CompositeDisposable();
    private Preference preference;

    /**
     * Request code that onActivityResult matches before reacting to the class screen's result.
     */
    public int REQUEST_CHOOSEBOARD = 2;
    private TextView maintenanceText;
    private View maintenanceView;
    /**
     * "1" makes the fetch pre-select the stored board; it defaults to "2" and is forwarded to
     * ChooseClassActivity as "statusmove".
     */
    private String moveStatust = "2";
    /**
     * Static handle set in onCreate and cleared in onDestroy, so other screens can reach this
     * instance while it lives.
     */
    public static ChooseBoardActivity chooseBoardActivity;
    private String screenEvent = "Choose Board Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_board);
        apiInterface = ApiClient.getClient().create(RfApi.class);
        AnalyticsUtil.getInstance().trackScreenView(screenEvent);
        preference = Preference.getInstance(this);
        Crashlytics.setUserIdentifier(preference.getUserId());
        Crashlytics.setUserName(preference.getUserName());
        chooseBoardActivity = this;

        // Must run before the branch below, since it creates boardList, rvBoard and the adapter
        // that both branches use.
        inItHeader();
        if (!SplashActivity.isFromBoard) {
            SplashActivity.isFromBoard = true;
            if (preference.getBoardMediumList() != null && preference.getBoardMediumList().size() > 0) {
                boardList.clear();
                adapter = new ChooseBoardAdapter(this, preference.getBoardMediumList(), preference);
                rvBoard.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            }
            // This branch calls neither inItUi nor getIntentData, so nothing is fetched and
            // moveStatust keeps its default "2".
            Intent intent = new Intent(this, ChooseClassActivity.class);
            startActivity(intent);
        } else {
            inItUi();
            getIntentData();
        }

    }

    /**
     * Runs after inItUi has started the fetch, but the response callback is delivered on the main
     * thread after onCreate returns, so it sees the value set here.
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            moveStatust = getIntent().getStringExtra("editprofile");
        } else {
            moveStatust = "2";
        }
    }

    private void inItUi() {
        maintenanceView = findViewById(R.id.maintenance_view);
        maintenanceText = maintenanceView.findViewById(R.id.maintenanceText);

        // Without a connection no request is made; the dialog's retry button later calls
        // onRetryClick.
        if (Utility.checkInternetConnection(ChooseBoardActivity.this)) {
            getBoardMedium(preference.getHeader());
        } else {
            showAlertInternet();
        }
    }

    private void inItHeader() {
        RelativeLayout toolbar = findViewById(R.id.relative_toolbar);
        TextView tv_board_step = findViewById(R.id.tv_board_step);
        final ImageView imgBack = findViewById(R.id.imgBack);
        tv_board_step.setText("Step 1 of 2");

        imgBack.setVisibility(View.VISIBLE);
        tv_board_step.setVisibility(View.VISIBLE);
        boardList = new ArrayList<>();
        rvBoard = findViewById(R.id.rvBoard);
        txtNoData = findViewById(R.id.txtNoData);
        dialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBoard.setLayoutManager(layoutManager);
        rvBoard.setHasFixedSize(true);
        // The adapter holds the same list object the fetch fills, so notifyDataSetChanged alone
        // refreshes the rows.
        adapter = new ChooseBoardAdapter(this, boardList, preference);
        rvBoard.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes only this screen when a board id is stored and differs from the
                // all-zero id string; otherwise finishAffinity closes every activity in the task
                // below it as well.
                if (preference.getBoardId() != null && !preference.getBoardId().equals("00000000-0000-0000-0000-000000000000")) {
                    finish();
                } else {
                    finishAffinity();
                }
            }
        });
    }

    private void getBoardMedium(String header) {
        // The dialog is made non-cancelable so the user cannot touch the list until the response
        // or failure callback dismisses it.
        dialog.setMessage("Please wait");
        dialog.show();
        dialog.setCancelable(false);
        apiInterface.getBoardMedium(header).enqueue(new Callback<RfGetBoardMedium>() {

            @Override
            public void onResponse(Call<RfGetBoardMedium> call, Response<RfGetBoardMedium> response) {
                RfGetBoardMedium body = response.body();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (body != null && body.getSuccess()) {
                    // Each entry's id is its index in the full server list, not in the filtered
                    // one: with three entries where the second is hidden, boardList holds ids 0
                    // and 2.
                    for (int i = 0; i < body.getLstBoardMediumInfoMember().size(); i++) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        LstBoardMediumInfoMember boardMediumInfoMember = body.getLstBoardMediumInfoMember().get(i);
                        boardMediumInfoMember.setSelected(false);
                        boardMediumInfoMember.setId(i);

                        // Any exception while comparing ids is only printed, so that entry stays
                        // unselected and the loop goes on.
                        try {
                            if (moveStatust.equals("1")) {
                                if (preference.getBoardId().equals(boardMediumInfoMember.getBoardID())) {
                                    boardMediumInfoMember.setSelected(true);
                                } else {
                                    boardMediumInfoMember.setSelected(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An entry is kept only when both its board and its medium are flagged to
                        // show in the app.
                        if (body.getLstBoardMediumInfoMember().get(i).isBoardShowInApp && body.getLstBoardMediumInfoMember().get(i).isMediumShowInApp) {
                            boardList.add(boardMediumInfoMember);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(ChooseBoardActivity.this);
                    // The empty-state text is shown only when nothing survived the filter; nothing
                    // here hides it again.
                    if (boardList.size() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    // The saved filtered list is what onItemBoardClickListener reads, so row
                    // positions match it.
                    preference.setBoardMediumList(boardList);
                    preference.save(ChooseBoardActivity.this);
                } else {
                    // Reached both when the body is null and when the server reports no success;
                    // the list is left unchanged.
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<RfGetBoardMedium> call, Throwable t) {
                // The dialog is closed and the error shown; the list stays as it was.
                call.cancel();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong));
            }
        });

    }

    @Override
    public void onItemBoardClickListener(View view, int position) {
        // In the cached-list path of onCreate the adapter shows Preference's list while boardList
        // is empty, so reading it here keeps position pointing at the row that was tapped.
        if (preference.getBoardMediumList().size() > 0) {
            boardList = preference.getBoardMediumList();
        }


        LstBoardMediumInfoMember boardMediumInfoMember = boardList.get(position);

        Intent intent = new Intent(this, ChooseClassActivity.class);
        intent.putExtra("boardId", boardMediumInfoMember.getBoardID());
        intent.putExtra("mediumId", boardMediumInfoMember.getMediumID());
        intent.putExtra("boardName", boardMediumInfoMember.getBoardNameDisp());
        intent.putExtra("mediumName", boardMediumInfoMember.getMediumName());
        intent.putExtra("statusmove", moveStatust);
        AnalyticsUtil.getInstance().trackEvent(screenEvent, "Board Selection", boardMediumInfoMember.getBoardNameDisp() + ", " + boardMediumInfoMember.getMediumName());
        preference.setBoardId(boardMediumInfoMember.getBoardID());
        preference.setMediumId(boardMediumInfoMember.getMediumID());
        // Marks the tapped entry and saves the list, but entries selected earlier are not cleared
        // here.
        boardList.get(position).setSelected(true);
        boardList.get(position).setId(position);
        preference.setBoardMediumList(boardList);
        adapter.notifyDataSetChanged();
        preference.save(ChooseBoardActivity.this);
        startActivityForResult(intent, REQUEST_CHOOSEBOARD);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clears the static handle only if it still points at this instance, so a newer instance's
        // handle survives.
        if (chooseBoardActivity == this) {
            chooseBoardActivity = null;
        }
    }

    public class GetServerSetting extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Also finishes the sign-up screen through its static handle; if that handle is null the
        // exception is printed and ignored.
        super.onBackPressed();
        try {
            SignUpLoginWithActivity.signUpLoginWithActivity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to result code 3 from the class screen; any other result leaves this screen
        // open.
        if (resultCode == 3 && requestCode == REQUEST_CHOOSEBOARD) {
            if (preference.getBoardId() != null && !preference.getBoardId().equals("00000000-0000-0000-0000-000000000000")) {
                // Passes result code 3 on to this screen's caller, repeating the same
                // close-or-exit choice as the back button.
                setResult(3, getIntent());
                finish();
            } else {
                finishAffinity();

            }
        }
    }

    private void showAlertInternet() {
        Utility.dailogInetrnet(ChooseBoardActivity.this);
        // Registers this activity so the dialog's retry button reaches onRetryClick.
        Utility.setOnRetryClick(ChooseBoardActivity.this);

    }

    @Override
    public void onRetryClick() {
        // A retry while still offline does nothing and shows no new dialog.
        if (Utility.checkInternetConnection(ChooseBoardActivity.this)) {
            getBoardMedium(preference.getHeader());
        }
    }

}
