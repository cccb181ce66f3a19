/*
 * Constants for the game center: the game-list and token endpoints, H5 game addresses, and the
 * package names, game ids, launch activities and lookup keys for the native games.
 */
package com.ixvavel.sixninexiu.gamebuttjoint;

public class GameValue {
    /** 加载游戏列表信息  */
    public static final String LOAD_GAMEVERSION_LIST="https://api.liveshow.example/game/common/newGameList";

    /** H5游戏地下城的地址 */
    public static final String DCJD_H5_URL="https://api.liveshow.example/game/common/loginGame?game_id=4011";
    /** H5游戏足球的地址 */
    public static final String FOOTBALL_H5_URL =   "http://www.liveshow.example/mobilegame/football";
    /** H5游戏砸金蛋的地址 */
    public static final String EGG_H5_URL =        "http://www.liveshow.example/mobilegame/egg";
    /** 德州扑克的包名*/
    public static final String DZPK_PACKAGE_NAME="com.zhihu.jiuxiu.dzpk";
    /** 德州扑克的游戏id */
    public static final String DZPK_GAMEID="4005";
    /** 德州扑克对应的key */
    public static final String DZPK_GAME_KEY="德州扑克";
    /** 德州扑克的被启动activity名称 */
    public static final String DZPK_LAUNCH_ACTIVITY_NAME="com.zhihu.dzpk.AppActivity";
    /** 德州扑克的获取token的地址*/
    public static final String DZPK_GETTOKEN_URL="https://api.liveshow.example/game/gameEnter/createToken";
    /** 海底总动员游戏id  */
    public static final String GUODONG_HDZDY_GAMEID="4009";
    /** 果冻斗牛的游戏id  */
    public static final String GUODONG_FKDN_GAMEID="4010";
    /** 果冻游戏列表获取token的地址*/
    public static final String GUODONG_GETTOKEN_URL="https://api.liveshow.example/game/common/genToken";

    /**
     * Unlike the other constants this one is not final, so other code can reassign the package
     * name at runtime.
     */
    public static  String GUODONG_APK_PACKNAME ="com.d2eam.qipai.dyj";
    /** 被启动游戏的activity   */
    public static  final String GUODONG_LAUNCH_ACTIVITY_NAME="org.cocos2dx.lua.AppActivity";


    /** 果冻海底总动员对应的key */
    public  static final String HDZDY_GAME_KEY="海底总动员";
    /** 果冻疯狂斗牛对应的key */
    public  static final String FKDN_GAME_KEY="疯狂斗牛";


}
