/*
 * A dialog where the user marks one of four error kinds and submits a report about some content.
 * Clicks on the close button, the four error rows and the submit button all go to the single
 * onClick, which maps each row to its index. Picking a row marks only its image as selected and
 * restyles the submit button. Submitting reads the selected index back from the images, sends it
 * with the content set by setReportContent, and closes the dialog.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.Toasts;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ReportErrorDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ViewGroup contentView;
    private List<ImageView> errorImages;
    private List<RelativeLayout> errorItems;
    private TextView closeButton;
    private TextView submitButton;

    /**
     * Set through the chainable setReportContent before submitting; while it is empty or null,
     * submitReport sends nothing.
     */
    private String reportContent;

    public ReportErrorDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ReportErrorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Returns this dialog so the call can be chained, for example with show().
     */
    public ReportErrorDialog setReportContent(String reportContent){
        this.reportContent = reportContent;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                cancel();
                break;
            // The four rows map to indexes 0 to 3, matching the order of errorImages built in
            // initView.
            case R.id.error_1:
                selectError(0);
                break;
            case R.id.error_2:
                selectError(1);
                break;
            case R.id.error_3:
                selectError(2);
                break;
            case R.id.error_4:
                selectError(3);
                break;
            case R.id.btn_one:
                submitReport();
                break;
            default:
                break;
        }
    }

    private void initView(Context context){
        this.context = context;
        contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_report_error_layout, null);
        closeButton = contentView.findViewById(R.id.btn_close);
        submitButton = contentView.findViewById(R.id.btn_one);
        closeButton.setOnClickListener(this);

        // Rows and images are filled in the same order, so index i in one list is the same error
        // kind in the other.
        errorItems = new ArrayList<>();
        errorItems.add(contentView.findViewById(R.id.error_1));
        errorItems.add(contentView.findViewById(R.id.error_2));
        errorItems.add(contentView.findViewById(R.id.error_3));
        errorItems.add(contentView.findViewById(R.id.error_4));

        errorImages = new ArrayList<>();
        errorImages.add(contentView.findViewById(R.id.error_image_1));
        errorImages.add(contentView.findViewById(R.id.error_image_2));
        errorImages.add(contentView.findViewById(R.id.error_image_3));
        errorImages.add(contentView.findViewById(R.id.error_image_4));

        for (RelativeLayout item : errorItems){
            item.setOnClickListener(this);
        }

        submitButton.setOnClickListener(this);

        setContentView(contentView);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog takes full width and a height
        // fitted to its content.
        getWindow().setLayout(-1, -2);
    }

    /**
     * Selection state lives only in the images' selected flag: exactly the chosen one is set and
     * the rest are cleared. From onClick the index is always 0 to 3, so isSelect is true and the
     * button always takes the active style.
     */
    private void selectError(int index){
        boolean isSelect = false;
        for (int i = 0; i < errorImages.size(); i++){
            if (index == i){
                errorImages.get(i).setSelected(true);
                isSelect = true;
            }else {
                errorImages.get(i).setSelected(false);
            }
        }
        updateSubmitButton(isSelect);
    }

    private void updateSubmitButton(boolean isSelect){
        if (isSelect){
            submitButton.setBackgroundResource(R.drawable.main_course_learn_bg_selector);
            submitButton.setTextColor(Color.parseColor("#333333"));
        }else {
            submitButton.setBackgroundResource(R.drawable.main_course_exercise_bg_selector);
            submitButton.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    /**
     * errorType is the 1-based position of the selected image as text, so the third row gives "3";
     * with no row picked it stays empty and no request is made. The request runs on the io
     * scheduler and its result is delivered on the main thread.
     */
    private void submitReport(){
        String errorType = "";
        for (int i = 0; i < errorImages.size(); i++){
            if (errorImages.get(i).isSelected()){
                errorType = "" + (i + 1);
            }
        }
        if (!TextUtils.isEmpty(reportContent) && !TextUtils.isEmpty(errorType)){
            ForeignersApiService.INSTANCE.reportError(reportContent, errorType)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RespData respData) {
                            handleResponse(respData);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResponse(RespData respData){

                        }
                    });
        }
        // Reached whether or not a request was sent, and without waiting for its result.
        cancel();
        Toasts.show("报错成功");
    }

}
