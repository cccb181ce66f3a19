package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Anchor implements Serializable {
}
