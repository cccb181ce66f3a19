/*
 * Callback fired when a comment is selected, passing the Dynamic and that comment.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;

public interface DynamicCommentListener {
    void onCommentSelected(Dynamic dy, DynamicCommentSimple comment);
}
