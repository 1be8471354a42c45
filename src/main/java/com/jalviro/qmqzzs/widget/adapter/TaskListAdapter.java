/*
 * Adapter for a timeline of tasks. Each row shows a task's note and its done/limit count beside a
 * marker, with connector lines above and below it. The main, daily and final tasks passed in are
 * matched by task id to decide which row shows a section heading and which line is hidden. The
 * size of the highlighted list decides how many leading rows use the first marker background.
 * secondaryTasks is read only for its size, which places the main-task heading.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

    private List tasks = new ArrayList();
    /**
     * Only the size of this list is read.
     */
    private List highlighted = new ArrayList();
    private List secondaryTasks = new ArrayList();
    private TaskInfo mainTask, dailyTask, finalTask;
    private Context context;
    private LayoutInflater inflater;

    public TaskListAdapter(Context context, List tasks, TaskInfo mainTask,
                           TaskInfo dailyTask, TaskInfo finalTask, List highlighted,
                           List secondaryTasks) {
        this.context = context;
        this.tasks = tasks;
        this.mainTask = mainTask;
        this.dailyTask = dailyTask;
        this.finalTask = finalTask;
        this.highlighted = highlighted;
        this.secondaryTasks = secondaryTasks;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        TaskViewHolder holder;
        if (convertView == null) {
            holder = new TaskViewHolder();
            convertView = inflater.inflate(R.layout.item_task_layout, null);
            holder.upLine = (TextView) convertView
                    .findViewById(R.id.up_vertical_line);
            holder.downLine = (TextView) convertView
                    .findViewById(R.id.down_vertical_line);
            holder.typeText = (TextView) convertView
                    .findViewById(R.id.txt_task_type);
            holder.alertLayout = (LinearLayout) convertView
                    .findViewById(R.id.exclamation_layout_bg);
            holder.messageText = (TextView) convertView
                    .findViewById(R.id.task_messgae);
            holder.numText = (TextView) convertView.findViewById(R.id.task_num);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        // A row is the main-task heading only if its id matches mainTask and its position equals
        // getCount() minus the number of secondary tasks. For example, 8 tasks with 3 secondary
        // ones put the heading at position 5. That row shows the heading text and the lower line
        // but hides the upper line.
        if (mainTask != null
                && ((TaskInfo) tasks.get(position)).getTaskId() == mainTask
                .getTaskId()
                && position == getCount() - secondaryTasks.size()) {
            holder.typeText.setText("主线任务");
            holder.typeText.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.VISIBLE);
            holder.upLine.setVisibility(View.INVISIBLE);
        } else if (dailyTask != null
                && ((TaskInfo) tasks.get(position)).getTaskId() == dailyTask
                .getTaskId() && position == 0) {
            // The daily-task heading must also be the first row; it shows its heading text and
            // only the lower line.
            holder.typeText.setText("日常任务");
            holder.typeText.setVisibility(View.VISIBLE);
            holder.upLine.setVisibility(View.INVISIBLE);
            holder.downLine.setVisibility(View.VISIBLE);
        } else if (finalTask != null
                && ((TaskInfo) tasks.get(position)).getTaskId() == finalTask
                .getTaskId()) {
            // The final task shows no heading and hides the lower line, so the timeline ends at
            // this row.
            holder.typeText.setVisibility(View.GONE);
            holder.upLine.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.INVISIBLE);
        } else {
            // Every other row hides the heading and shows both lines. Each branch sets all three
            // views, so a recycled row does not keep its previous state.
            holder.typeText.setVisibility(View.GONE);
            holder.upLine.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.VISIBLE);
        }

        // If highlighted has size 2, rows 0 and 1 get the shape_circles_layout background and
        // later rows get the yellow one. An empty list leaves the background as the layout set it,
        // or as the row's previous use left it.
        if (!highlighted.isEmpty()) {
            if (position <= highlighted.size() - 1) {
                holder.alertLayout.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_circles_layout));
            } else {
                holder.alertLayout.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.shape_circles_yellow_layout));
            }
        }

        // The last row never shows the lower line, whichever branch above ran.
        if (position == tasks.size() - 1) {
            holder.downLine.setVisibility(View.INVISIBLE);
        }
        // Prefixing the empty string turns the note into text, so a null note appears as the word
        // null.
        holder.messageText.setText(""
                + ((TaskInfo) tasks.get(position)).getTaskNote());
        // Shows progress as done/limit, e.g. 2/5.
        holder.numText.setText(((TaskInfo) tasks.get(position)).getDoneCnt()
                + "/" + ((TaskInfo) tasks.get(position)).getLimitCnt());
        return convertView;
    }

    /**
     * Holds one row's child views so that binding skips findViewById.
     */
    class TaskViewHolder {
        LinearLayout alertLayout;
        TextView typeText, upLine, downLine, messageText, numText;

    }

}
