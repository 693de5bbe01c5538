/*
 * Report form started with an itemId and itemType. The user picks one of seven categories, shown
 * as radio-style images, and can add text; everything is then posted to reportContent through
 * DismissTribePresenter. reportType holds the chosen TribeReportEnum code. Each category click
 * stores that code, and updateSelection redraws all seven images so only the matching one shows
 * the selected icon. On success the view callback opens ReportSuccessActivity and closes this
 * screen.
 */
package com.zalnetro.communitymanage.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.communitymanage.model.TribeReportEnum;
import com.zalnetro.communitymanage.presenter.DismissTribeContract;
import com.zalnetro.communitymanage.presenter.DismissTribePresenter;
import com.zalnetro.user.UserManager;
import com.zalnetro.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends BaseActivity implements DismissTribeContract.DismissTribeView {
    @BindView(R.id.iv_tribe_report_advertising)
    ImageView ivTribeReportAdvertising;
    @BindView(R.id.iv_tribe_report_sexy)
    ImageView ivTribeReportSexy;
    @BindView(R.id.iv_tribe_report_cheat)
    ImageView ivTribeReportCheat;
    @BindView(R.id.iv_tribe_report_fake)
    ImageView ivTribeReportFake;
    @BindView(R.id.iv_tribe_report_illegal)
    ImageView ivTribeReportIllegal;
    @BindView(R.id.iv_tribe_report_piracy)
    ImageView ivTribeReportPiracy;
    @BindView(R.id.iv_tribe_report_other)
    ImageView ivTribeReportOther;
    @BindView(R.id.et_tribe_report_content)
    EditText etTribeReportContent;
    private Unbinder unbinder;
    /**
     * Starts at the advertising code 0, so the first draw highlights advertising.
     */
    private int reportType = TribeReportEnum.ADVERTISING.getReportType();
    private DismissTribePresenter presenter;

    private long itemId;
    private int itemType;

    /**
     * onCreate needs both extras set here, or the screen closes.
     */
    public static void start(Context context,long itemId,int itemType) {
        Intent it = new Intent(context, ReportActivity.class);
        it.putExtra("itemId",itemId);
        it.putExtra("itemType",itemType);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_report);
        unbinder = ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Both extras must be present; otherwise finish() is requested. onCreate still goes on to
        // bindTitleButtons, so the presenter and selection are set up even on that path.
        if(this.getIntent().hasExtra("itemId") && this.getIntent().hasExtra("itemType")){
            itemId = getIntent().getLongExtra("itemId",0);
            itemType = getIntent().getIntExtra("itemType",0);
        }else{
            finish();
        }

        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("举报");

        // Attached here and detached in onDestroy, which relies on this method having run.
        presenter = new DismissTribePresenter();
        presenter.attachView(this);

        // Draws the initial selection from the default reportType.
        updateSelection(reportType);
    }

    /**
     * A single handler serves all seven category images, and each id maps to one enum code.
     */
    @OnClick({R.id.iv_tribe_report_advertising, R.id.iv_tribe_report_sexy, R.id.iv_tribe_report_cheat,
    R.id.iv_tribe_report_fake, R.id.iv_tribe_report_illegal, R.id.iv_tribe_report_piracy, R.id.iv_tribe_report_other})
    public void onViewClick(View v){
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_tribe_report_advertising:
                reportType = TribeReportEnum.ADVERTISING.getReportType();
                break;
            case R.id.iv_tribe_report_sexy:
                reportType = TribeReportEnum.SEXY.getReportType();
                break;
            case R.id.iv_tribe_report_cheat:
                reportType = TribeReportEnum.CHEAT.getReportType();
                break;
            case R.id.iv_tribe_report_fake:
                reportType = TribeReportEnum.FAKE.getReportType();
                break;
            case R.id.iv_tribe_report_illegal:
                reportType = TribeReportEnum.ILLEGAL.getReportType();
                break;
            case R.id.iv_tribe_report_piracy:
                reportType = TribeReportEnum.PIRACY.getReportType();
                break;
            case R.id.iv_tribe_report_other:
                reportType = TribeReportEnum.OTHER.getReportType();
                break;
        }
        // Redraws after each tap; an id not in the switch leaves reportType, and so the highlight,
        // unchanged.
        updateSelection(reportType);
    }

    @OnClick(R.id.tv_tribe_report_save)
    public void onSaveClick(View v){
        submitReport();
    }

    /**
     * Takes the raw code rather than the enum. Cases 0 to 5 and 9 match the TribeReportEnum codes,
     * and any other value leaves every image as it was. Example: after the piracy tap,
     * selectedType is 5, so piracy gets radio_select_icon and the other six get
     * radio_unselect_icon.
     */
    public void updateSelection(int selectedType) {
        switch (selectedType) {
            case 0:
                ivTribeReportAdvertising.setBackgroundResource(R.drawable.radio_select_icon);
                ivTribeReportSexy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportCheat.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportFake.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportIllegal.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportPiracy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportOther.setBackgroundResource(R.drawable.radio_unselect_icon);
                break;
            case 1:
                ivTribeReportAdvertising.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportSexy.setBackgroundResource(R.drawable.radio_select_icon);
                ivTribeReportCheat.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportFake.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportIllegal.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportPiracy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportOther.setBackgroundResource(R.drawable.radio_unselect_icon);
                break;
            case 2:
                ivTribeReportAdvertising.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportSexy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportCheat.setBackgroundResource(R.drawable.radio_select_icon);
                ivTribeReportFake.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportIllegal.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportPiracy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportOther.setBackgroundResource(R.drawable.radio_unselect_icon);
                break;
            case 3:
                ivTribeReportAdvertising.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportSexy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportCheat.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportFake.setBackgroundResource(R.drawable.radio_select_icon);
                ivTribeReportIllegal.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportPiracy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportOther.setBackgroundResource(R.drawable.radio_unselect_icon);
                break;
            case 4:
                ivTribeReportAdvertising.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportSexy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportCheat.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportFake.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportIllegal.setBackgroundResource(R.drawable.radio_select_icon);
                ivTribeReportPiracy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportOther.setBackgroundResource(R.drawable.radio_unselect_icon);
                break;
            case 5:
                ivTribeReportAdvertising.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportSexy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportCheat.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportFake.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportIllegal.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportPiracy.setBackgroundResource(R.drawable.radio_select_icon);
                ivTribeReportOther.setBackgroundResource(R.drawable.radio_unselect_icon);
                break;
            // OTHER's code is 9, not 6, so this case label has to track the enum value.
            case 9:
                ivTribeReportAdvertising.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportSexy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportCheat.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportFake.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportIllegal.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportPiracy.setBackgroundResource(R.drawable.radio_unselect_icon);
                ivTribeReportOther.setBackgroundResource(R.drawable.radio_select_icon);
                break;

        }
    }

    /**
     * Builds the body from the current fields when the user submits. The user id is read from
     * UserManager at that moment, and the trimmed content can be empty because nothing checks it.
     */
    public void submitReport() {
        Map<String, Object> reportRequest = new HashMap<>();
        reportRequest.put("itemId",itemId);
        reportRequest.put("itemType",itemType);
        reportRequest.put("userId",UserManager.getInstance().getUserId());
        reportRequest.put("reportType",reportType);
        reportRequest.put("content",etTribeReportContent.getText().toString().trim());
        presenter.handleDismissResult(applySchedulers(getService().reportContent(buildRequestBody(reportRequest))));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is checked for null before views are unbound, and the presenter is detached
        // afterwards.
        if(null != unbinder) unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void showDismissSuccess() {
        ToastUtils.showToast(this,"举报成功");
        // Finishing after starting the success screen removes this form from the back stack.
        startActivity(ReportSuccessActivity.class);
        finish();
    }

    @Override
    public void showDismissFailed() {

    }

}
