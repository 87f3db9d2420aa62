/*
 * Centers frames and dialogs on the screen and shows modal JOptionPane error, information and
 * confirmation boxes with fixed button labels. Each box type has an overload taking a parent
 * component and one without. The parentless overloads build a throwaway undecorated, always-on-top
 * frame, center and show it through CenterFrame, use it as the box's parent so the box comes up in
 * front and centered, and dispose it once the box closes.
 */
package com.nortavio.swing.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DialogUtils {

    /*设置窗口居中显示*/
    public static void CenterFrame(JFrame frame) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); /*获取屏幕的尺寸*/
        Dimension frameSize = frame.getSize(); /*获取窗口的尺寸*/
        // The size is clamped to the screen only for the position math, so the offsets never go
        // negative and an oversized frame starts at the top-left corner; the frame itself is not
        // resized.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height; /*窗口高度为屏幕高度*/
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width; /*窗口宽度为屏幕宽度*/
        }
        // Example: on a 1920x1080 screen an 800x600 frame goes to (560, 240).
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        // Showing happens here, so callers need no separate setVisible call.
        frame.setVisible(true);
    }

    /*设置窗口居中显示*/
    public static void CenterDialog(JDialog dialog) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); /*获取屏幕的尺寸*/
        Dimension dialogSize = dialog.getSize(); /*获取窗口的尺寸*/
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height; /*窗口高度为屏幕高度*/
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width; /*窗口宽度为屏幕宽度*/
        }
        // A modal dialog blocks here until it is closed.
        dialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dialog.setVisible(true);
    }

    /*显示错误信息*/
    public static void ShowError(Component component, String strMsg) {
        Object[] options = {"确定"};
        JOptionPane.showOptionDialog(component, strMsg, "错误", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    }

    /*显示错误信息*/
    public static void ShowError(String strMsg) {
        // This frame is 0x0, so centering puts it at the screen's center point, and JOptionPane
        // centers the box over it.
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        frame.setAlwaysOnTop(true);
        frame.setTitle("错误");
        DialogUtils.CenterFrame(frame);
        Object[] options = {"确定"};
        JOptionPane.showOptionDialog(frame, strMsg, "错误", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
        frame.dispose();
    }

    /*显示提示信息*/
    public static void ShowInformation(Component component, String strMsg) {
        Object[] options = {"确定"};
        JOptionPane.showOptionDialog(component, strMsg, "提示", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
    }

    /*显示提示信息*/
    public static void ShowInformation(String strMsg) {
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        frame.setAlwaysOnTop(true);
        frame.setTitle("提示");
        DialogUtils.CenterFrame(frame);
        Object[] options = {"确定"};
        JOptionPane.showOptionDialog(frame, strMsg, "提示", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        frame.dispose();
    }

    /*弹出确认对话框*/
    public static boolean ShowConfirm(Component component, String strMsg) {
        Object[] options = {"确定", "取消"};
        int result = JOptionPane.showOptionDialog(component, strMsg, "确认", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        // YES_OPTION equals 0, the index of the first button, so only that button yields true; the
        // second button and closing the box yield false.
        return (result == JOptionPane.YES_OPTION);
    }

    /*弹出选择对话框 警告：Options 指针不能为空*/
    public static int ShowConfirm(Component component, String strMsg, Object[] options) {
        // Returns -1 for a null array, the same value JOptionPane returns when the box is closed
        // without a choice; a non-null array needs at least one element because options[0] is the
        // default.
        if (options == null) {
            return -1;
        }
        return JOptionPane.showOptionDialog(component, strMsg, "确认", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
    }

    /*弹出确认对话框*/
    public static boolean ShowConfirm(String strMsg) {
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        frame.setAlwaysOnTop(true);
        frame.setTitle("确认");
        DialogUtils.CenterFrame(frame);
        Object[] options = {"确定", "取消"};
        int result = JOptionPane.showOptionDialog(frame, strMsg, "确认", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        frame.dispose();
        return (result == JOptionPane.YES_OPTION);
    }

}
