/*
 * Modal dialog that asks for a password and leaves it in the public strValue field. Because the
 * constructor makes the dialog modal, a caller's setVisible(true) blocks until the dialog is
 * disposed, and the caller reads strValue afterwards. The button and Enter in the field both copy
 * the typed characters and dispose the dialog. Closing the window also disposes it but leaves
 * strValue null.
 */
package com.nortavio.swing.dialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;

public class PasswordDialog extends javax.swing.JDialog {

    /**
     * Stays null unless the button or Enter confirmed the input, so callers can tell a closed
     * dialog from an entered password, including an empty one.
     */
    public String strValue = null;

    public PasswordDialog(Frame parent, String msg) {
        super(parent, true);
        initComponents();
        // initComponents must run first so msgLabel exists; an empty msg keeps the default prompt,
        // and msg must be non-null because equals is called on it.
        if (!msg.equals("")) {
            msgLabel.setText(msg);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        msgLabel = new JLabel();
        okBtn = new JButton();
        inputText = new JPasswordField();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("请输入密码");
        setAlwaysOnTop(true);

        msgLabel.setText("请输入密码：");

        okBtn.setText("确定");
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });

        inputText.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                inputTextKeyPressed(evt);
            }

        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label spans the full width, 263 pixels by default, above one row holding the
        // stretching password field and the button beside it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(inputText)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okBtn)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(msgLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(okBtn)
                .addComponent(inputText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void okBtnActionPerformed(ActionEvent evt) {
        strValue = new String(inputText.getPassword());
        dispose();
    }

    private void inputTextKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // The handler ignores its event argument, so passing null reuses the button's logic
            // unchanged.
            okBtnActionPerformed(null);
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" Variables declaration - 不要修改此区域 ">
    private JLabel msgLabel;
    private JButton okBtn;
    private JPasswordField inputText;
    // End of variables
}
