package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ResponseCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.GroupLabel;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.flowlayout.FlowLayoutView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddGroupLabelActivity extends ConnectActivity implements TextWatcher,View.OnClickListener,ResponseCallback{
    private TextView addLabelButton;
    private EditText labelEditText;
    private FlowLayoutView flowLayout;
    ProgressDialogWrapper progressDialog;
    Group group;
    ArrayList labels=new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_label);
        initViews();
    }
    private void initViews(){
        labelEditText=(EditText) findViewById(R.id.add_label_editText);
        addLabelButton=(TextView) findViewById(R.id.add_label_btnAdd);
        flowLayout= (FlowLayoutView) findViewById(R.id.add_label_flowLayout);
        addLabelButton.setOnClickListener(this);
        labelEditText.addTextChangedListener(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            Serializable extra = intent.getSerializableExtra("key_group");
            group = extra==null?null:(Group)extra;
            if (group!=null) {
                showLabels(group.getLabels());
                labels.addAll(group.getLabels());
            }
        }
    }
    private boolean canAddLabel(ArrayList labels2, String labelString) {
        if (labels2!=null) {
            if (labels2.size()<5) {
                for (int i = 0; i < labels2.size(); i++) {
                    GroupLabel groupLabel=(GroupLabel) labels2.get(i);
                    if (groupLabel.getLabel().equals(labelString)) {
                        showToast("不能添加重复标签");
                        return false;
                    }
                }
                return true;
            } else {
                showToast("最多只能添加5个标签");
            }
        }
        return false;
    }
    private boolean isValidLabel(String label){
        if(StringUtils.isEmpty(label)){
            showToast("请输入内容");
        }else{
            int size=label.length();
            if(size<2){
                showToast("标签不能少于2个字符");
            }else if(size>7){
                showToast("标签不能多于7个字符");
            }else{
                return true;
            }
        }
        return false;
    }
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            int selectionStart = labelEditText.getSelectionStart();
            int selectionEnd = labelEditText.getSelectionEnd();
            labelEditText.removeTextChangedListener(this);
            while (editable.toString().length() > 7) {
                editable.delete(selectionStart - 1, selectionEnd);
                --selectionStart;
                --selectionEnd;
            }
            labelEditText.setSelection(selectionStart);
            labelEditText.addTextChangedListener(this);
            String sub = editable.toString().substring(selectionEnd - 1, selectionEnd);
            char ch = sub.toCharArray()[0];
            if (ch < 48 || ch > 57) {
                if (ch < 65 || ch > 90) {
                    if (ch <= 97 || ch > 122) {
                        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                        Matcher m = p.matcher(sub);
                        if (m.matches()) {
                            editable.delete(selectionEnd - 1, selectionEnd);
                        }
                    }
                }
            }
        } catch (Exception t) {
            LoggerFactory.getInstance().log("forum_app", "EditActivity afterTextChanged(...) err|" + t, t);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        
    }
    private void showLabels(ArrayList labels){
        if(flowLayout!=null){
            flowLayout.addLabelItems(this, (ArrayList) labels, this);
        }
    }
    @Override
    public void onBackPressed() {
        SystemUtils.hideKeyboard(activity);
        boolean changed=labelsChanged(labels);
        if(changed){
            String msg = getString(R.string.save_edit_group_label);
            new DialogBuilder(activity).setTitle(R.string.dialog_title).setMessage(msg)
                    .setPositiveButton(R.string.save, new AddGroupLabelConfirmListener(AddGroupLabelActivity.this))
                    .setNegativeButton(R.string.cancel, new AddGroupLabelCancelListener(AddGroupLabelActivity.this)).show();
        }else{
            super.onBackPressed();
        }
    }
    private boolean labelsChanged(ArrayList labels){
        boolean changed=false;
        if(group!=null&&labels!=null){
            if(group.getLabels().size()!=labels.size()){
                changed=true;
            }else if(group.getLabels().size()==labels.size()&&group.getLabels().size()>0){
               for(int i=0;i<labels.size();i++){
                   boolean contains=containsLabel((GroupLabel) labels.get(i));
                   if(!contains){
                       return true;
                   }
               }
            }
        }
        return changed;
    }
    private boolean containsLabel(GroupLabel label){
        boolean contains=false;
        if(label!=null&&group!=null){
            for(int i=0;i<group.getLabels().size();i++){
                GroupLabel groupLabel=(GroupLabel) group.getLabels().get(i);
                if(groupLabel.getLabel().equals(label.getLabel())){
                    contains=true;
                    break;
                }
            }
        }else{
            contains=true;
        }
        return contains;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_label_btnAdd:
                String text = labelEditText.getText().toString();
                if (isValidLabel(text)) {
                    if (canAddLabel(labels, text)) {
                        String color = UiHelper.pickRandomColor(labels);
                        labels.add(new GroupLabel(text, color, UiHelper.findColorKey(color)));
                        showLabels(labels);
                        labelEditText.setText("");
                    }
                }
                break;
            case R.id.btn_save:
                SystemUtils.hideKeyboard(activity);
                boolean changed = labelsChanged(labels);
                if (changed) {
                    modifyGroupLabels(group, labels, false);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.id.title_group_id,R.id.btn_save,0,R.string.save).setActionView(createTitleButton(R.id.btn_save, R.string.save, this)).setShowAsAction(1);
        
        return super.onCreateOptionsMenu(menu);
    }
    private View createTitleButton(int id, int title, View.OnClickListener onClickListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View titleBtnView = layoutInflater.inflate(R.layout.layout_title_btn, null);
        titleBtnView.setId(id);
        TextView textView = (TextView) titleBtnView.findViewById(R.id.text);
        textView.setText(title);
        titleBtnView.setOnClickListener(onClickListener);
        return titleBtnView;
    }
    void modifyGroupLabels(final Group group,
            final ArrayList labels, final boolean isFirst) {
        if (group != null) {
            showProgress();
            RequestParams params = new RequestParams();
            params.put("grpId", group.getGroupId());
            params.put("labels", UiHelper.toJsonString(labels));
            ApiRequest.request(activity, ApiResponse.class, "http://service.forum.example/appservice/group/modify_group", params, true,
                    true, true, new AddGroupLabelCallback(this, group, labels, isFirst),true);
        }
    }
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogWrapper(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(R.string.progress);
        progressDialog.show();
    }
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        String s=labelEditText.getText().toString();
        String s2=sanitizeLabel(s);
        if(!s.equals(s2)){
            labelEditText.setText(s2);
            labelEditText.setSelection(s2.length());
        }
    }
    public static String sanitizeLabel(String label) {
        try {
            Pattern r = Pattern.compile("[/\\:*?<>|\"\n\t]");
            Matcher matcher = r.matcher(label);
            label=matcher.replaceAll("").trim();
        } catch (Exception t) {

        }
        return label;
    }
    final void saveLabels() {
        postSafely(new DismissDialogRunnable(this));
    }
    @Override
    public void onSuccess(GroupLabel label) {
        if (labels != null) {
            labels.remove(label);
            showLabels(labels);
        }
    }
    @Override
    public void onError(String msg) {
        
    }
}
