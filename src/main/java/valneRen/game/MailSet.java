/*
 * Builds a mail-settings request, keeps the reply's fields, and lays out the screen that shows
 * them. sendMailSet writes a mode byte to the "reqMailSet" stream, adds two more bytes for mode 1,
 * sends it, and clears timestamp. readMailSet fills the reply fields and sets timestamp to the
 * current time. initLayout stores the chosen item and text, then derives a centred box, a
 * three-button command list and one cell rectangle from ScreenLayout.layoutRect. The methods share
 * state only through these static fields.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.game.GameWidgets.ButtonPanel;
import app.ui.view.ViewUtil.TextLayout;


public class MailSet {
    public static String title;
    public static int itemId;
    public static int itemIndex;
    public static String content;
    public static short[] bounds;
    public static short[][] cellBounds;
    public static int focusIndex = -1;
    public static int selectedIndex;
    public static long timestamp;
    public static int version;
    public static String text;
    public static int level;
    public static int vip;
    public static int state;
    public static int group;
    public static String sender;
    public static int rowCount;

    public static void sendMailSet(final int n, final int n2, final int n3) {
        BaseUtil.getCurTime();
        // Only readMailSet sets timestamp again, so a zero value means no reply has been read
        // since the last request.
        MailSet.timestamp = 0L;
        BaseIO.openDos("reqMailSet");
        BaseIO.writeByte("reqMailSet", (byte)n);
        // Only mode 1 carries n2 and n3: sendMailSet(1, 3, 5) writes bytes 1, 3, 5, while
        // sendMailSet(2, 3, 5) writes only 2. Each value is cast to byte, so only its low 8 bits
        // are sent.
        if (n == 1) {
            BaseIO.writeByte("reqMailSet", (byte)n2);
            BaseIO.writeByte("reqMailSet", (byte)n3);
        }
        TextLayout.send("reqMailSet", "reqMailSet", (short)25225);
    }

    public static void initLayout(final int mailSetItemId, final int mailSetItemIndex, final String mailSetContent) {
        MailSet.title = TextLayout.toText(mailSetItemId, "");
        MailSet.itemId = mailSetItemId;
        MailSet.itemIndex = mailSetItemIndex;
        MailSet.content = mailSetContent;
        final short[] layoutRect = ScreenLayout.layoutRect;
        // The box is one font line plus 20 px high; with a 16 px font it is 36 px.
        final int n = BasePaint.getFontHeight() + 20;
        final short n2 = layoutRect[0];
        final int align = TextLayout.align(layoutRect[2], 180, 2, n2);
        // The box is 180 px wide, placed by align inside the layout width, and starts 80 px below
        // layoutRect[4].
        MailSet.bounds = new short[] { (short)align, (short)(layoutRect[4] + 80), (short)180, (short)n };
        final String[] array = { "generalExtend_sure", "generalExtend_direction", "generalExtend_return" };
        ArenaPageUtil.setVisible("mailSetCmdList", true);
        // The three buttons are added and placed only while the list reports state 0. They go at
        // the left edge, the aligned middle and the right edge (x + width - buttonWidth) of the
        // layout, all on ScreenLayout.textY.
        if (ArenaPageUtil.getState("mailSetCmdList") == 0) {
            final int buttonWidth = DrawUtil.buttonWidth(40);
            ButtonPanel.addButton(array[0], 17, 2570, 2570);
            ButtonPanel.addButton(array[1], 17, 2659, 2659);
            ButtonPanel.addButton(array[2], 17, 2547, 2547);
            ArenaPageUtil.setPos("mailSetCmdList", array[0], layoutRect[0], ScreenLayout.textY);
            ArenaPageUtil.setPos("mailSetCmdList", array[1], TextLayout.align(layoutRect[2], buttonWidth, 2, layoutRect[0]), ScreenLayout.textY);
            ArenaPageUtil.setPos("mailSetCmdList", array[2], layoutRect[0] + layoutRect[2] - buttonWidth, ScreenLayout.textY);
        }
        final int resWidth = BaseRes.getResWidth(1656, 0);
        final int resHeight = BaseRes.getResHeight(1656, 0);
        (MailSet.cellBounds = new short[1][4])[0][0] = (short)(align - 20);
        MailSet.cellBounds[0][1] = (short)(layoutRect[4] + layoutRect[5] - 40);
        MailSet.cellBounds[0][2] = (short)(resWidth + 50);
        MailSet.cellBounds[0][3] = (short)resHeight;
        // Each layout starts with no focused cell and the first entry selected.
        MailSet.focusIndex = -1;
        MailSet.selectedIndex = 0;
    }

    public static void readMailSet(final String s) {
        MailSet.timestamp = BaseUtil.getCurTime();
        // Fields are read in the order the reply carries them, so a change on either side must
        // keep that order. When version is negative, level, vip, sender, state and group keep
        // their previous values.
        MailSet.version = BaseIO.readByte(s);
        MailSet.text = BaseIO.readUTF(s);
        // the remaining fields are only sent for a non-negative result
        if (MailSet.version >= 0) {
            MailSet.level = BaseIO.readByte(s);
            MailSet.vip = BaseIO.readByte(s);
            MailSet.sender = BaseIO.readUTF(s);
            MailSet.state = BaseIO.readByte(s);
            MailSet.group = BaseIO.readByte(s);
        }
    }
}
