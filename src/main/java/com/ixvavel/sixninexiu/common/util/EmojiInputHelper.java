package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixvavel.sixninexiu.adapter.EmojiAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

/**
 * 聊天输入框中的"表情键盘"输入辅助类，用来把用户从表情面板点选的条目插入到 {@link EditText}。
 *
 * <h3>协议</h3>
 * 表情通过 {@code [XX]} 形式的表情码表达：
 * <ul>
 *   <li>{@link #insertEmoji(int)}：把第 index 个表情关联的表情码插入到光标位置，
 *       并自动追加空格以便后续文字不粘连；</li>
 *   <li>{@link #deleteEmojiTag()}：删除光标前的一个字符或最后一个表情码，
 *       处理"表情后面还残留一个空格"的情况。</li>
 * </ul>
 *
 * <h3>单例</h3>
 * <p>通过 {@link #getInstance(Context)} 获取单例，内部持有 {@link EmojiHelper} 实例与 EditText 引用。</p>
 */
public class EmojiInputHelper {

    /**
     * The single instance keeps the last bound EditText, so a view that is gone stays referenced
     * until setEditText is called again.
     */
    private static EmojiInputHelper instance;
    private static Context context;
    private EditText editText;
    private EmojiHelper emojiManager;
    private String[] emojiNames;

    public static EmojiInputHelper getInstance(Context c) {
        // The static context is replaced on every call, even when the instance already exists.
        context = c;
        if (instance == null) {
            synchronized (EmojiInputHelper.class){
                if (instance == null) {
                    instance = new EmojiInputHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定要向其中插入表情的输入框。
     * <p>注意：每切换一次 EditText 都应重新调用，以免插入到错误的输入控件。</p>
     */
    public void setEditText(EditText editext) {
        this.editText = editext;
        emojiManager = EmojiHelper.getInstance();
        // setEditText must run before any click, because insertEmoji and deleteEmojiTag use
        // editText and emojiNames without null checks.
        emojiNames = emojiManager.getLiveFaceNames();
    }

    /**
     * 返回表情面板的点击监听。
     * <ul>
     *   <li>Adapter 为 {@link EmojiAdapter} 且点击末尾一项时，视为"删除"按键 → {@link #deleteEmojiTag()}；</li>
     *   <li>其余位置由 Adapter 映射到表情索引 → {@link #insertEmoji(int)}。</li>
     * </ul>
     */
    public AdapterView.OnItemClickListener createItemClickListener() {

        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                Adapter adapter = parent.getAdapter();
                // Clicks from any adapter other than EmojiAdapter are ignored.
                if (adapter instanceof EmojiAdapter) {
                    // 末尾的删除位置：delete a tag of the emoji;
                    int lastItemPosition = ((EmojiAdapter) adapter).getCount() - 1;
                    // The last cell of the grid always acts as backspace, whatever the adapter
                    // shows there.
                    if (position == lastItemPosition) {
                        deleteEmojiTag();
                        return;
                    }

                    // 从 EmojiAdapter 的位置映射到真实 emojiNames 索引。
                    int index = ((EmojiAdapter) adapter).getFace(position);
                    insertEmoji(index);
                }
            }

        };
    }

    private void deleteEmojiTag() {
        int index = editText.getSelectionStart();
        // Nothing happens when the cursor is at the start; text after the cursor is never touched.
        if (index > 0) {
            String temp = editText.getText().toString();
            if (!TextUtils.isEmpty(temp)) {
                // delete a tag of the emoji;
                temp = temp.substring(0, index);
                // Only text before the cursor is searched, so a tag after the cursor is not
                // affected.
                int lastEmojiIndex = temp.lastIndexOf("[");
                //sometimes the last emoji has an extra space behind it since tag plus an extra space while inserting
                //the strategy while deleting is to delete a space and then to delete a tag
                int lastSpaceIndex = temp.lastIndexOf("] ") + 2;
                // lastSpaceIndex equals 1 only when "] " is absent (-1 + 2), so this branch needs
                // both a "[" and a closed tag followed by a space.
                if(lastEmojiIndex != -1 && lastSpaceIndex != 1 ){
                    // Example: "ab[xx] c" with the cursor at 8 gives lastSpaceIndex 7, which is
                    // less than 8, so only "c" is deleted. With the cursor at 7 the trailing space
                    // goes first.
                    if(lastSpaceIndex < index){
                        editText.getEditableText().delete(index-1, index);
                    }else{
                        editText.getEditableText().delete(lastEmojiIndex, index);
                    }
                }else{
                    // With no tag found, this removes exactly one character before the cursor.
                    editText.getEditableText().delete(temp.length()-1, index);
                }
            }
        }
    }

    // 插入表情使用‘ ’分割和后面的文字。
    private void insertEmoji(int index) {
        Editable editable = editText.getText();
        int nowTextLength = editable.toString().length();
        int emojiLength = emojiNames[index].length();  //表情文字的长度
        // The 150-character limit counts the tag together with the space added after it.
        if (nowTextLength + emojiLength + 1 <= 150) {
            int selectIndex = editText.getSelectionStart();
            // 向EditText插入表情文本
            editable.insert(selectIndex, emojiManager.replaceWithResourceFaces(emojiNames[index] + " "));
        } else {
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "剩余字数不足输入一个表情！");
        }

    }

}
