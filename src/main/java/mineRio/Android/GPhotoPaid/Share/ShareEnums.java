package mineRio.Android.GPhotoPaid.Share;

public class ShareEnums {

    enum WebBindResult{
        Success, Fail, Unknow;
    }
    
    
    enum ShareResultState{
        /**
         * all share success
         */
        ALL_SUCCESS,
        /**
         * one or two or all share fail
         */
        SOME_SUCCESS,
        
        /**
         * upload fail
         */
        UPLOAD_FAIL,
        
        /**
         * upload success but share fail
         */
        UPLOAD_SUCCESS_SHARE_FAIL
    }
}
