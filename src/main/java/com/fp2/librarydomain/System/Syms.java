/*
 * Holds only constants: string keys and int codes grouped by topic into nested interfaces, with no
 * methods or state. Each field is implicitly public, static and final, so callers reach it as
 * Syms.Group.NAME. Most values are fixed string literals, but the account type names at the end
 * are read from the UseType enum. Several groups reuse the same string value, so constants from
 * different groups can name the same key.
 */
package com.fp2.librarydomain.System;

import com.telvelix.acl2.model.UseType;

public interface Syms {

    /**
     * Each of these four values is spelled exactly like its constant's name.
     */
    interface RequestCategory {
        String REQUEST_CATEGORY = "REQUEST_CATEGORY";

        String PLANs = "PLANs";

        String SERVICESs = "SERVICESs";

        String BUNDLEs = "BUNDLEs";
    }

    interface Intents {
        String PHONE_PERMISSIONi = "PHONE_PERMISSIONi";
        String STORAGE_PERMISSIONi = "STORAGE_PERMISSIONi";

        /**
         * The four answers have distinct values, so one int can carry any of them. A success check
         * must compare with OK, because DONT_CARE (-1) and NA (-2) are neither 1 nor 0.
         */
        interface ANSWERS {
            int DONT_CARE = -1;
            int OK = 1;
            int FAIL = 0;
            int NA = -2;
        }

    }

    /**
     * The codes are distinct powers of two (2, 4, 8, 16), so each sets its own single bit and no
     * two are equal.
     */
    interface RequestCode {

        int DetailsForService = 2;
        int DetailsForPlans = 4;
        int READ_STORAGE_PERMISSIONS = 8;
        int WRITE_STORAGE_PERMISSIONS = 16;
    }

    interface PrefFiles {
        String SETTINGS = "my_telvelix_SETTINGS";
        String M_ACCESS_TOKENs = "M_ACCESS_TOKENs";
        String M_REFRESH_TOKENs = "M_REFRESH_TOKENs";
        String M_USER_NAMEb = "M_USER_NAMEb";

        /**
         * Same value as AccessUserData.M_REMEMBER_MEb, so the two constants name one key wherever
         * both are used on the same store.
         */
        String M_REMEMBER_MEb = "M_REMEMBER_MEb";
    }

    interface ErrorCodes {
        /**
         * Error codes are strings, not ints, so they must be compared with equals rather than ==.
         */
        String NO_INTERNET = "C99";
    }

    interface SysCallbacks {
        String ASSIGN_ACCOUNT_INFO_CALLBACKS = "ASSIGN_ACCOUNT_INFO_CALLBACKS";
        String ASSIGN_VAS_CALLBACKS = "ASSIGN_VAS_CALLBACKS";
    }

    interface ConnectionState {

        String CONNECTION_STATE = "CONNECTION_STATE";
        String M_CONNECTEDb = "M_CONNECTEDb";
    }

    interface AdService {
        String AD_SERVICE = "AD_SERVICE";
        /**
         * ConnectionState.M_CONNECTEDb holds the same string, so the two constants address one
         * entry if they are stored together.
         */
        String M_CONNECTEDb = "M_CONNECTEDb";
    }

    interface ServiceDetailsActivity {
        String SERVICE_DETAILS = "SERVICE_DETAILS";
        String TITLEs = "TITLEs";
        String FULL_DESCRIPTION_HTMLs = "FULL_DESCRIPTION_HTMLs";
        String PRICEs = "PRICEs";
        String INCLUDESas = "INCLUDESas";
        String ICONi = "ICONi";
    }

    interface AccessUserData {

        String ACCESS_DATA = "ACCESS_DATA";

        String M_ACCESS_TOKEN = "M_ACCESS_TOKEN";

        String M_ACCESS_REFRESH = "M_ACCESS_REFRESH";

        String M_LOADED_TOKENS = "M_LOADED_TOKENS";

        String M_REMEMBER_MEb = "M_REMEMBER_MEb";

        String M_USER_NAME = "M_USER_NAME";
    }

    interface Plans {
        String MB_UNLIMITED = "MB_UNLIMITEDmb";
        String M_DATA_BASEmbf = "M_DATA_BASEmbf";
        String M_DATA_FRIENDmbf = "M_DATA_FRIENDmbf";
        String M_DATA_OFFEREDmbf = "M_DATA_OFFEREDmbf";
        String M_DATA_ROLLOVERmbf = "M_DATA_ROLLOVERmbf";

        String M_PERCENTAGE = "M_PERCENTAGE";

        String M_PLAN_LABEL = "M_PLAN_LABEL";
        String M_PLAN_NAME = "M_PLAN_NAME";
        String M_PLANS = "M_PLANS";
        String M_PRICE = "M_PRICE";

        String M_REMAININGmbf = "M_REMAININGmbf";
        String M_REMAININGs = "M_REMAININGs";

        String M_TOTAL = "M_TOTAL";
        String M_TOTALmbf = "M_TOTALmbf";
        String TOTAL_UNLIMITED = "TOTAL_UNLIIMTED";

        String M_TYPEe = "M_TYPEe";

        String M_USED = "M_USED";
        String M_USEDmbf = "M_USEDmbf";
        String M_PHONE_PLANe = "M_PHONE_PLANe";

        String PLANS = "PLANS";

        String UNIFYING_PLAN_NAMEs = "UNIFYING_PLAN_NAMEs";
        String UNIFYING_PRICEd = "UNIFYING_PRICEd";

        /**
         * Plain literals, unlike AccountInfo.TYPEe, whose values come from an enum.
         */
        interface TYPEe {
            String DATA = "DATA";
            String VOICE = "VOICE";
            String MESSAGE = "MESSAGE";
        }

        /**
         * Unlimited is carried as the text YES or NO, not as a boolean, so checks must compare
         * strings.
         */
        interface UNLIMITEDe
        {
            String YES = "YES";
            String NO = "NO";
        }

        interface PHONE_PLANe{
            String MAIN = "MAIN";
            String GLOBAL = "GLOBAL";
        }
    }

    interface BasicAccountInfo {
        String BASIC_ACCOUNT = "BASIC_ACCOUNT";
        String M_ACCOUNT_ID = "M_ACCOUNT_ID";

        String M_ACCOUNT_NAME = "M_ACCOUNT_NAME";

        String M_ACCOUNT_EXTERNAL_ID = "M_ACCOUNT_EXTERNAL_ID";

        String M_ACCOUNT_TYPE = "M_ACCOUNT_TYPE";

        String M_ACCOUNT_PHONE = "M_ACCOUNT_PHONE";

    }

    interface DeviceSwitching{
        String SWITCHING = "SWITCHING";
        String M_DEVICE_ID = "DEVICE_ID";
        String M_TYPE = "TYPE";
        String M_NAME = "NAME";
        String M_PHONE = "PHONE";
    }

    interface FocusedDevices{
        String FOCUSED_DEVICES = "FOCUSED_DEVICES";
        String M_DEVICES = "M_DEVICES";
    }

    interface BillingTransaction {
        String BILLING_TRANSACTIONS = "BILLING_TRANSACTION";
        String STARTING_INDEXi = "STARTING_INDEXi";
        String INDEX_LENGTHi = "INDEX_LENGTHi";
        String HAS_MOREb = "HAS_MOREb";

        String TRANSACTIONSa = "TRANSACTIONSs";
        interface TRANSACTION{

            String AMOUNTs = "AMOUNTs";
            String DATEs = "DATEs";
            String DESCRIPTIONs = "DESCRIPTIONs";
        }

    }

    interface Entitlements {
        String ENTITLEMENTS = "ENTITLEMENTS";
        String ITEMSas = "ITEMas";
    }

    interface AccountStatus {
        String ACCOUNT_STATUS = "ACCOUNT_STATUS";
        String ACCOUNT_STANDINGe = "ACCOUNT_STANDINGe";
        String ACCOUNT_DESCRIPTIONs = "ACCOUNT_DESCRIPTIONs";
        String ACCOUNT_CODEi = "ACCOUNT_CODEi";

        /**
         * Inside AccountStatus, the simple name Enum refers to this nested interface rather than
         * java.lang.Enum, and its members are ordinary strings.
         */
        interface Enum {
            String GOOD = "GOOD";
            String CANCELLED = "CANCALLED";
            String SUSPENDED = "SUSPENDED";
        }
    }

    /**
     * Only NAMEs has the same value as its Vas counterpart. PRICEd ("PRICE_D" against "PRICEd")
     * and SUBSCRIPTEDb ("SUBSCRIPTED" against "SUBSCRIPTED_B") differ, so keys from the two groups
     * cannot be swapped.
     */
    interface VasDetails {

        String NAMEs = "NAME_S";
        String PRICEd = "PRICE_D";
        String VAS_DETAILS = "VAS_DETAILS";
        String HEADERsa = "HEADER_SA";

        String BODYsa = "BODY_SA";

        String SUBSCRIPTEDb = "SUBSCRIPTED";
    }

    interface Vas {
        String SERVICESja = "SERVICES_JA";

        String SKUs = "SKU_S";
        String VASjson = "VASjson";

        String VAS_LIST = "VAS_LIST";
        String M_IDs = "M_EXTERNAL_IDs";
        String NAMEs = "NAME_S";
        String SUBSCRIPTEDb = "SUBSCRIPTED_B";
        String PRICEs = "PRICE_S";
        String DESCRIPTIONs = "DESCRIPTION_S";
        String FULL_HTML_DESCRIPTIONs = "FULL_HTML_DESCRIPTIONs";
        String PRICEd = "PRICEd";
        String PERIODs = "PERIOD_S";
    }

    interface VasImage{

        String VAS_IMAGE = "VAS_IMAGE";
        /**
         * Same value as SubscribeVasResponse.SKUs, but not as Vas.SKUs, which is "SKU_S".
         */
        String SKUs = "SKUs";
        String Iconb64img = "BASE64IMAGEb64img";
    }

    interface SubscribeVasResponse {
        String SUBSCRIBE_VAS = "SUBSCRIBE_VAS";
        String SUCCESSFULb = "SUCCESSFULb";
        String SKUs = "SKUs";
    }

    interface DataFetch {
        String DATA_FETCH = "DATA_FETCH";
        String FETCH_KEYs = "FETCH_KEYs";
        String PROCESSes = "PROCESSes";

        interface PROCESS {
            String STARTED = "STARTED";
            String ERROR = "ERROR";
            String FINISHED = "FINISHED";
        }
    }

    /**
     * The field keys here match those in VoicePlans, DataPlans and Vas ("NAME_S", "PRICE_S",
     * "SKU_S", "M_EXTERNAL_IDs" and others), so one key string serves every plan group. Only the
     * group names and the country and FPRICE keys belong to BundlePlans alone.
     */
    interface BundlePlans {
        String AVAILABLE_BUNDLE_PLANS = "AVAILABLE_BUNDLE_PLANS";
        String SUBSCRIBED_BUNDLE_PLAN = "SUBSCRIBED_BUNDLE_PLANS";

        String M_NAMEs = "NAME_S";
        String M_PRICEs = "PRICE_S";
        String M_PERIODs = "PERIOD_S";
        String M_SUBSCRIPTEDb = "SUBSCRIPTED_B";
        String M_DESCRIPTIONs = "DESCRIPTION_S";
        String M_FULL_HTML_DESCRIPTIONs = "FULL_HTML_DESCRIPTIONs";
        String M_SKUs = "SKU_S";
        String M_IDs = "M_EXTERNAL_IDs";
        String M_COUNTRYs = "M_COUNTRYs";
        String M_FPRICEs = "M_FPRICEs";

        /**
         * Its value is "OA_PLANS", the same as OA_PLANS in VoicePlans and DataPlans.
         */
        String MOA_PLANS = "OA_PLANS";

    }

    interface VoicePlans {
        String AVAILABLE_VOICE_PLANS = "AVAILABLE_VOICE_PLANS";
        String SUBSCRIBED_VOICE_PLANS = "SUBSCRIBED_VOICE_PLANS";

        String M_NAMEs = "NAME_S";
        String M_PRICEs = "PRICE_S";
        String M_DESCRIPTIONs = "DESCRIPTION_S";
        String M_SUBSCRIPTEDb = "SUBSCRIPTED_B";
        String M_FULL_HTML_DESCRIPTIONs = "FULL_HTML_DESCRIPTIONs";
        String M_SKUs = "SKU_S";
        String M_IDs = "M_EXTERNAL_IDs";

        String OA_PLANS = "OA_PLANS";
    }

    interface DataPlans {
        String AVAILABLE_DATA_PLANS = "AVAILABLE_DATA_PLANS";
        String SUBSCRIBED_DATA_PLANS = "SUBSCRIBED_DATA_PLANS";

        String M_NAMEs = "NAME_S";
        String M_PRICEs = "PRICE_S";
        String M_DESCRIPTIONs = "DESCRIPTION_S";
        String M_SUBSCRIPTEDb = "SUBSCRIPTED_B";
        String M_FULL_HTML_DESCRIPTIONs = "FULL_HTML_DESCRIPTIONs";
        String M_SKUs = "SKU_S";
        String M_IDs = "M_EXTERNAL_IDs";

        String OA_PLANS = "OA_PLANS";
    }

    interface Orders {
        String ORDERS = "ORDERS";
        String M_LATEST_OFFER = "M_LATEST_OFFER";
    }

    interface AccountInfo {
        String ACCOUNT_INFO = "ACCOUNT_INFO";
        String M_BASIC_ACCOUNT_INFO = "M_BASIC_ACCOUNT_INFO";
        /**
         * Same value as Entitlements.ENTITLEMENTS, so the two constants can stand in for each
         * other as keys.
         */
        String M_ENTITLEMENTS = "ENTITLEMENTS";

        String M_PHONE_NUMBER = "M_PHONE_NUMBER";
        /**
         * Same value as the M_IDs keys in Vas and in the plan groups.
         */
        String M_EXTERNAL_IDs = "M_EXTERNAL_IDs";
        String M_EMAILs = "M_EMAILs";
        String M_COUNTRY = "M_COUNTRY";
        String M_FULL_NAME = "FULL_NAME";

        String M_HAS_VOICE_PLANyns = "M_HAS_VOICE_PLANb";
        String M_IS_BUNDLE = "M_IS_BUNDLE";

        String M_TYPEe = "M_TYPEe";

        String M_PLAN_NAME = "PLAN_NAME";
        String M_PLAN_DESCRIPTION = "PLAN_DESCRIPTION";
        String M_PLAN_PRICE = "PLAN_PRICE";

        String M_DAYS_BEFORE_BILLING = "M_DAYS_BEFORE_BILLING";

        /**
         * These values come from calling UseType.name(), so each one equals the enum constant's
         * declared name; for example, OTT is "PHONE_OTT". Because they are not compile-time
         * constants, they cannot be used as switch case labels. Renaming an enum constant changes
         * the value here.
         */
        interface TYPEe {

            String WIRELESS = UseType.WIRELESS.name();
            String PHONE = UseType.PHONE.name();
            String OTT = UseType.PHONE_OTT.name();
            String HOME = UseType.HOME.name();
            String SIMCARD = UseType.SIMCARD.name();
        }
    }
}
