package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class MoreTypeResultInfo implements Serializable {
}
