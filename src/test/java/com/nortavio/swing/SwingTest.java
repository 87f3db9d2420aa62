/*
 * Drives the Swing parts of the program through real components: TextField's suggestion list, the
 * DialogUtils message dialogs and frame centring, PasswordDialog, and ExcelOperator's use of
 * ProgressDialog and of a confirm dialog before overwriting. Modal dialogs block the calling
 * thread, so whenShown and press are called before the blocking call; their thread waits for the
 * dialog and acts on it on the event thread, which lets that call return. find walks a container
 * tree for a component, and key sends synthetic key events straight to one.
 */
package com.nortavio.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortavio.io.ExcelOperator;
import com.nortavio.swing.dialog.DialogUtils;
import com.nortavio.swing.dialog.PasswordDialog;
import com.nortavio.swing.dialog.ProgressDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Drives the Swing controls and dialogs as a user would; needs a display (xvfb-run).
 */
public class SwingTest {

    /** Waits on another thread for a modal dialog to show, then acts on it in the event thread. */
    static void whenShown(Consumer<Dialog> action) {
        // Polls 200 times at 50 ms, about ten seconds, and the thread ends without acting if no
        // modal dialog shows.
        new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window window : Window.getWindows()) {
                    // Only a showing modal dialog counts, so the non-modal ProgressDialog and
                    // hidden windows are passed over.
                    if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
                        // The action runs later on the event thread, where Swing components must
                        // be used; returning after the first match makes each call act on one
                        // dialog only.
                        SwingUtilities.invokeLater(() -> action.accept((Dialog) window));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    /** Presses the button with this text on the next dialog shown. */
    static void press(String text) {
        whenShown(dialog -> find(dialog, AbstractButton.class, text).doClick());
    }

    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // A non-null text is compared by casting to AbstractButton, so it suits only button
            // types; null matches the first component of the type. The search is depth first in
            // component order.
            if (type.isInstance(component)
                    && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void key(Component component, int id, int code, char c) {
        // dispatchEvent hands the event straight to the component's listeners, with modifiers 0
        // and no focus needed.
        component.dispatchEvent(new KeyEvent(component, id, System.currentTimeMillis(), 0, code, c));
    }

    @Test
    public void textFieldSuggestions() throws Exception {
        JFrame frame = new JFrame();
        JPanel panel = new JPanel(null);
        TextField field = new TextField();
        field.setBounds(10, 10, 100, 20);
        panel.add(field);
        frame.setContentPane(panel);
        frame.setSize(300, 200);
        // Everything runs inside invokeAndWait, so the field and list are used on the event thread
        // and each assert sees the change before it.
        SwingUtilities.invokeAndWait(() -> {
            frame.setVisible(true);
            field.dlm.addElement("苹果");
            field.dlm.addElement("香蕉");
            // With two entries, showList puts the list in a scroll pane at index 0 of the panel,
            // just under the field: y 10 plus height 20 gives 30.
            field.showList();
            JScrollPane scrollPane = (JScrollPane) panel.getComponent(0);
            assertEquals(new Point(10, 30), scrollPane.getLocation());
            JList list = (JList) scrollPane.getViewport().getView();
            key(field, KeyEvent.KEY_RELEASED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
            list.setSelectedIndex(0);
            // Down moves the selection from index 0 to 1, and Enter then takes that entry into the
            // field and removes the list, leaving only the field.
            key(list, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
            key(list, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
            assertEquals("香蕉", field.getText());
            assertEquals(1, panel.getComponentCount());

            field.dlm.removeElement("香蕉");
            field.setText("");
            // With one entry left, showList fills the field with it at once and adds no list.
            field.showList();
            assertEquals("苹果", field.getText());
            assertEquals(1, panel.getComponentCount());

            field.dlm.addElement("梨");
            field.showList();
            assertEquals(2, panel.getComponentCount());
            field.dlm.clear();
            // With no entries, showList removes the list and leaves the field alone in the panel.
            field.showList();
            assertSame(field, panel.getComponent(0));
            assertEquals(1, panel.getComponentCount());
        });
        frame.dispose();
    }

    @Test
    public void dialogUtils() {
        // Each press is set up before the dialog call it answers, since that call blocks until a
        // button is pressed.
        press("确定");
        assertTrue(DialogUtils.ShowConfirm("继续吗？"));
        press("取消");
        assertFalse(DialogUtils.ShowConfirm("继续吗？"));
        press("确定");
        DialogUtils.ShowError("出错了");
        press("确定");
        DialogUtils.ShowInformation("完成");

        JFrame frame = new JFrame();
        frame.setSize(200, 100);
        DialogUtils.CenterFrame(frame);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame's top left sits at half the spare screen space, so a 1920x1080 screen and a
        // 200x100 frame give 860,490; CenterFrame also shows it.
        assertEquals(new Point((screen.width - 200) / 2, (screen.height - 100) / 2), frame.getLocation());
        assertTrue(frame.isVisible());
        frame.dispose();
    }

    @Test
    public void passwordDialog() {
        PasswordDialog dialog = new PasswordDialog(null, "请输入管理员密码：");
        whenShown(shown -> {
            JPasswordField field = find(shown, JPasswordField.class, null);
            for (char c : "pass密码".toCharArray()) {
                key(field, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
            }
            // Enter must take the typed text, Chinese characters included, into strValue before
            // setVisible returns.
            key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
        });
        dialog.setVisible(true);
        assertEquals("pass密码", dialog.strValue);

        PasswordDialog closed = new PasswordDialog(null, "");
        // Closing the window without Enter leaves strValue null.
        whenShown(shown -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
        closed.setVisible(true);
        assertNull(closed.strValue);
    }

    /**
     * Builds one sheet named 表 with one-cell rows; the first name is the header row.
     */
    static Map<String, List<List>> rows(String... names) {
        Map<String, List<List>> dataMap = new HashMap<>();
        List<List> list = new ArrayList<>();
        for (String name : names) {
            list.add(Arrays.asList(name));
        }
        dataMap.put("表", list);
        return dataMap;
    }

    @Test
    public void exportDrivesProgressDialog() throws Exception {
        File file = File.createTempFile("progress", ".xlsx");
        file.delete();
        ProgressDialog pd = new ProgressDialog(null, "正在导出");
        // Shown before exportOut; being non-modal, setVisible returns at once.
        pd.setVisible(true);
        String result = new ExcelOperator(file.getPath()).exportOut(rows("名称", "a", "b", "c"), Arrays.asList("表"), pd);
        assertTrue(result, result.startsWith("导出成功"));
        // Four rows given, header included, end at progress 4, so exportOut advances the bar once
        // per row it writes.
        assertEquals(4, pd.getValue());
        pd.dispose();
        file.delete();
    }

    @Test
    public void exportAsksBeforeOverwriting() throws Exception {
        File file = File.createTempFile("overwrite", ".xls");
        file.delete();
        ExcelOperator excel = new ExcelOperator(file.getPath());
        // No file exists yet, so this first export asks nothing.
        excel.exportOut(rows("名称", "旧"), Arrays.asList("表"));
        byte[] before = Files.readAllBytes(file.toPath());
        press("取消");
        // Cancel on the overwrite question makes exportOut return null and leaves the file's bytes
        // as they were.
        assertNull(excel.exportOut(rows("名称", "新"), Arrays.asList("表")));
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        press("确定");
        assertTrue(excel.exportOut(rows("名称", "新"), Arrays.asList("表")).startsWith("导出成功"));
        // After confirming, reading back gives only 新, with the header row dropped.
        assertEquals(Arrays.asList(Arrays.asList("新")), excel.exportIn(file.getPath()).get("表"));
        file.delete();
    }
}
