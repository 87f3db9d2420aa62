/*
 * Shows a non-modal, always-on-top dialog with a message label above a progress bar that paints
 * its own percentage text. The constructor builds and packs the components; the caller then shows
 * the dialog and moves the bar with setMaxValue and setValue while its own work goes on, and can
 * read progress back with getValue. The three progress methods pass straight through to the
 * JProgressBar, so its rules on range apply unchanged.
 */
package com.nortavio.swing.dialog;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

/**
 * 进度条对话框（非模态，显示后调用者继续执行任务并推进进度）
 */
public class ProgressDialog extends javax.swing.JDialog {

    public ProgressDialog(Frame parent, String msg) {
        // false makes the dialog non-modal, so setVisible returns at once and the caller keeps
        // running to update the bar.
        super(parent, false);
        initComponents();
        // An empty msg keeps the default text set in initComponents; a null msg throws
        // NullPointerException here because equals is called on it.
        if (!msg.equals("")) {
            msgLabel.setText(msg);
        }
    }

    private void initComponents() {

        msgLabel = new JLabel();
        progressBar = new JProgressBar();

        // The window's close button disposes the dialog rather than only hiding it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("请稍候");
        setAlwaysOnTop(true);

        msgLabel.setText("正在处理，请稍候……");
        progressBar.setStringPainted(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both components share one column between container gaps; 263 is their preferred width
        // and Short.MAX_VALUE lets them widen with the dialog.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom: gap, label, an unrelated-size gap, the bar held at its preferred height,
        // and a bottom gap that takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(msgLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog from the layout's preferred sizes, so it must come after both
        // groups are set.
        pack();
    }

    /**
     * 设置进度最大值
     *
     * @param maxValue 最大值
     */
    public void setMaxValue(int maxValue) {
        progressBar.setMaximum(maxValue);
    }

    /**
     * 设置当前进度
     *
     * @param value 当前值
     */
    public void setValue(int value) {
        // The bar's model keeps the value between its minimum (0 by default) and maximum, so 150
        // with a maximum of 100 shows as 100.
        progressBar.setValue(value);
    }

    /**
     * @return 当前进度
     */
    public int getValue() {
        return progressBar.getValue();
    }

    // Variables declaration
    private JLabel msgLabel;
    private JProgressBar progressBar;
    // End of variables
}
