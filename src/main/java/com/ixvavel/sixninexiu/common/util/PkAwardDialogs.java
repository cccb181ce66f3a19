package com.ixvavel.sixninexiu.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.PkPrizeEntity;
import com.ixvavel.sixninexiu.broadcast.MessageBus;

import java.util.ArrayList;
import java.util.List;

/**
 * PK 排位奖励弹窗：标题加每行一项奖励
 */
public class PkAwardDialogs {

	/** 开宝箱的弹窗类型 */
	private static final int TYPE_BOX = 3;

	public static void show(Context context, int type, String title, List<String> awards) {
		if (awards == null || awards.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(TextUtils.join("\n", awards))
				.setPositiveButton(type == TYPE_BOX ? "开心收下" : "确定", (dialog, which) -> {
					// the pages that showed it reload on clickMsg 1; a box's 开心收下 is not LotteryBoxFragment's "open again" (1)
					Bundle bundle = new Bundle();
					bundle.putInt("dialogType", type);
					bundle.putInt("clickMsg", type == TYPE_BOX ? 0 : 1);
					MessageBus.getInstance().post(BroadcastActions.PK_DIALOG_BTN_CLICK, bundle);
				})
				.show();
	}

	public static List<String> buildGiftAward(String gid, String giftName, int num, int giftType) {
		List<String> awards = new ArrayList<String>();
		if (!TextUtils.isEmpty(giftName) && num > 0) {
			awards.add(giftName + " x" + num);
		}
		return awards;
	}

	public static List<String> buildGiftAwards(List<PkPrizeEntity> prizes) {
		List<String> awards = new ArrayList<String>();
		if (prizes != null) {
			for (PkPrizeEntity prize : prizes) {
				awards.addAll(buildGiftAward(prize.getGid(), prize.getGiftname(), prize.getNum(), prize.getGifttype()));
			}
		}
		return awards;
	}

	public static List<String> buildExpAndActiveAwards(int exp, int active) {
		List<String> awards = new ArrayList<String>();
		if (exp > 0) {
			awards.add("经验值 +" + exp);
		}
		if (active > 0) {
			awards.add("活跃度 +" + active);
		}
		return awards;
	}
}
