/*
 * Shows a table of credit rules: a colored heading row, then one row per rule read from the app
 * configuration held by the shared AppState session. All rows are built once, in onFinishInflate,
 * so the view must be inflated from a layout holding the layout_load_failed and layout_content
 * children. createRuleItem inflates each row and treats a non-transparent background as the mark
 * of the heading row, which setColumnWeight then sizes.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.CreditRule;
import com.jalviro.qmqzzs.session.AppState;

import java.util.ArrayList;

public class CreditRuleView extends FrameLayout implements View.OnClickListener {

    private Context context;

    //加载显示布局
    private LoadTipFailedLayout loadFailedLayout;
    //内容布局/
    private TableLayout contentLayout;

    public CreditRuleView(Context context) {
        super(context);
        this.context = context;
    }

    public CreditRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation has finished, so these lookups cannot happen in the
        // constructors.
        loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        contentLayout = (TableLayout) findViewById(R.id.layout_content);
        //设置点击事件
        loadFailedLayout.setRestartOnClickListener(this);
        //添加标题
        contentLayout.addView(createRuleItem(context.getString(R.string.credit_rule_name),
                context.getString(R.string.credit_rule_cycle_type), context.getString(R.string.credit_rule_max_cycle),
                context.getString(R.string.credit_rule_credits), getResources().getColor(R.color.default_pressed_color),
                getResources().getColor(R.color.white)));
        AppState session = AppState.getInstance();
        // Rows follow the list order, and an empty list leaves only the heading row. Rules are
        // read once here, so later config changes are not shown.
        for (CreditRule rule : (ArrayList<CreditRule>) session.loadAppConfig().getCreditRules()) {
            contentLayout.addView(createRuleItem(rule.getOpt(), rule.getLimit(), rule.getLimitValue(),
                    rule.getCreditValue(), Color.TRANSPARENT, getResources().getColor(R.color.dialog_txt_color)));
        }
        //切换到内容
        loadFailedLayout.setState(2);
    }

    /**
     * 创建积分规则项，背景色不为透明时按标题行设置列权重
     */
    private View createRuleItem(String ruleName, String cycleType, String maxCycle, String credits, int backgroundColor, int textColor) {
        // With a null root the row's own root layout params from XML are not applied, and
        // TableLayout.addView gives the row default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_credit_rule_item, null);
        TextView txtRuleName = (TextView) view.findViewById(R.id.txt_rule_name);
        txtRuleName.setText(ruleName);
        TextView txtCycleType = (TextView) view.findViewById(R.id.txt_cycle_type);
        txtCycleType.setText(cycleType);
        TextView txtMaxCycle = (TextView) view.findViewById(R.id.txt_max_cycle);
        txtMaxCycle.setText(maxCycle);
        TextView txtCredits = (TextView) view.findViewById(R.id.txt_credits);
        txtCredits.setText(credits);
        //更改颜色
        txtRuleName.setTextColor(textColor);
        txtCycleType.setTextColor(textColor);
        txtMaxCycle.setTextColor(textColor);
        txtCredits.setTextColor(textColor);
        // Data rows pass Color.TRANSPARENT, so any other color marks the heading row, which gets
        // the background and column weights 0, 0, 1, 1.
        if (backgroundColor != Color.TRANSPARENT) {
            txtRuleName.setBackgroundColor(backgroundColor);
            txtCycleType.setBackgroundColor(backgroundColor);
            txtMaxCycle.setBackgroundColor(backgroundColor);
            txtCredits.setBackgroundColor(backgroundColor);
            setColumnWeight(txtRuleName, 0);
            setColumnWeight(txtCycleType, 0);
            setColumnWeight(txtMaxCycle, 1);
            setColumnWeight(txtCredits, 1);
        }
        return view;
    }

    private void setColumnWeight(View view, int weight) {
        // These new params replace the ones each cell got from the row layout, so margins or
        // widths set there are lost on heading cells.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.weight = weight;
        view.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
    }
}
