/*
 * Text field with a drop-down suggestion list: callers fill the public dlm model and call
 * showList. With one entry the field is filled directly; with more, a scroll pane holding the list
 * is placed just under the field in the parent. Down arrow moves focus to the list, and selecting
 * an item copies it into the field. Enter also sends a synthetic Enter release to the field and
 * closes the list. The pane is removed when the list loses focus, or when the field loses focus to
 * any component other than the list.
 */
package com.nortavio.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TextField extends JTextField {

    private JList list = new JList();
    private final JScrollPane scrollPane = new JScrollPane();
    public DefaultListModel dlm = new DefaultListModel();

    public TextField() {
        super();
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                super.focusLost(e);
                // A null opposite component leaves the list open, and focus moving into the list
                // keeps it so it can be navigated.
                if (e.getOppositeComponent() != null && e.getOppositeComponent() != list) {
                    focusLostAction();
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    list.requestFocus();
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (list.getSelectedValue() != null) {
                        setTextFieldText(list.getSelectedValue().toString());
                        // Replays Enter on the field itself, so Enter listeners on the field react
                        // to a chosen item as if typed.
                        processKeyEvent();
                        disposeList();
                    }
                }
            }
        });
        list.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                super.focusGained(e);
                if (!dlm.isEmpty()) {
                    // Selecting index 0 also fires the selection listener, copying the first entry
                    // into the field.
                    list.setSelectedIndex(0);
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                super.focusLost(e);
                disposeList();
            }
        });
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (list.getSelectedValue() != null) {
                    setTextFieldText(list.getSelectedValue().toString());
                }
            }
        });
        list.setVisible(true);
        list.setFont(new Font("宋体", Font.PLAIN, 12));
        scrollPane.setViewportView(list);
    }

    private void setTextFieldText(String text) {
        this.setText(text);
    }

    private void processKeyEvent() {
        // A key-released event stamped with the current time and no modifiers.
        this.processKeyEvent(new KeyEvent(this, KeyEvent.KEY_RELEASED, new Date().getTime(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
    }

    private void disposeList() {
        // 仅在列表持有焦点时把焦点交回文本框，不抢用户点选的其他组件的焦点
        if (list.isFocusOwner()) {
            this.requestFocus();
        }
        // Needs the field to have a parent; called even when the pane was never added.
        this.getParent().remove(scrollPane);
        this.getParent().repaint();
    }

    public void showList() {
        // An empty model just closes any open list; a single entry is copied into the field
        // without showing the list.
        if (dlm.isEmpty()) {
            disposeList();
            return;
        } else if (dlm.getSize() == 1) {
            setTextFieldText(dlm.getElementAt(0).toString());
            disposeList();
            return;
        }
        // 添加到父容器中
        getParent().add(scrollPane, 0);
        list.setModel(dlm);
        list.setVisible(true);
        list.repaint();
        // Bounds are set in the parent's coordinates: directly under the field, at its width, with
        // a fixed 50-pixel height.
        scrollPane.setLocation(this.getX(), this.getY() + this.getHeight());
        scrollPane.setSize(this.getWidth(), 50);
        scrollPane.setBorder(new LineBorder(Color.black));
        scrollPane.setVisible(true);
        scrollPane.repaint();
        getParent().repaint();
    }

    private void focusLostAction() {
        //判断list是否存在焦点，如果存在焦点则等待选择；如果不存在焦点，直接销毁list对象
        if (!list.isFocusOwner()) {
            getParent().remove(scrollPane);
            getParent().repaint();
        }
    }
}
