package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class IMUserInfoBean implements Serializable {
}
