package jp.zalvilio.sengoku.tenkatrigger.customdialog;

/**
 * CustomDialogで使用するパラメータ定義
 */
public class DialogConsts {

    // ダイアログタイプ分け
    public static final int DIALOG_TYPE_CHARACTER = -10;                // キャラ
    public static final int DIALOG_TYPE_DAILY = -11;                    // デイリーログイン
    public static final int DIALOG_TYPE_SORTIE_REWARD = -12;            // 出陣報酬
    public static final int DIALOG_TYPE_ACHIEVEMENT = -15;              // 達成報酬
    public static final int DIALOG_TYPE_TUTORIAL_REWARD = -99;          // チュートリアル報酬

    /**
     * Type codes are compared as plain ints, so each must stay unique here. The message array is
     * read by position, and index 7 names two houses in one entry.
     */
    public static final int DIALOG_TYPE_FRIENDCODE = -20;               // フレンド申請用ダイアログ

    //開放キャラの謳い文句
    public static final String[] OPEN_BUKE_LOT_MESSAGE ={
        "伊達家の武将くじが解放された!",      //0 伊達
        "上杉家の武将くじが解放された!",      //1 上杉
        "北条家の武将くじが解放された!",      //2 北条
        "今川家の武将くじが解放された!",      //3 今川
        "武田家の武将くじが解放された!",      //4 武田
        "朝倉家の武将くじが解放された!",      //5 朝倉
        "浅井家の武将くじが解放された!",      //6 浅井
        "徳川家・豊臣家の武将くじが解放された!",  //7 徳川,豊臣
        "織田家の武将くじが解放された!",      //8 織田
        "足利家の武将くじが解放された!",        //9 足利
        "細川家の武将くじが解放された!",        //10 細川
        "松永家の武将くじが解放された!",        //11 松永
        "本願寺の武将くじが解放された!",        //12 本願寺
        "毛利家の武将くじが解放された!",        //13 毛利
        "長宗我部家の武将くじが解放された!",   //14 長宗我部
        "大友家の武将くじが解放された!",        //15 大友
        "龍造寺の武将くじが解放された!",        //16 龍造寺
        "島津の武将くじが解放された!",          //17 島津
    };
}
