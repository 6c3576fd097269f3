/*
 * Collects string constants for building the app's server addresses: host prefixes, domains,
 * schemes, media types, request paths and action names. It also has four builders for the about
 * site's intro, help, terms and privacy pages. Each builder fills a fixed format from the values
 * WelderexAppEnvApi holds at call time and from a domain returned by HostConfig. The nested enum
 * holds the wire names of the AI workflows.
 */
package com.welderex.framework.repo.network.constant

import com.welderex.framework.api.WelderexAppEnvApi
import welderex.hub.HostConfig

/**
 * 接口路径, 或媒体资源路径常量
 */
class AppUrlConstant {

    companion object {
        private const val aboutAppUrlFormat = "https://about.%s%sapp/%s/?type=intro&cid=%s&ver=%s&chn=%s"
        /**
         * Uses the same two host slots as the intro format, then sends the app id as atype and has
         * no channel.
         */
        private const val aboutHelpUrlFormat = "https://about.%s%shelp?atype=%s&cid=%s&ver=%s"
        /**
         * Terms and privacy take only the app id, as f, and the channel after the two host slots.
         */
        private const val aboutTermsUrlFormat = "https://about.%s%sterms?f=%s&chn=%s"
        private const val aboutPrivacyUrlFormat = "https://about.%s%sprivacy?f=%s&chn=%s"

        // The second host part is the domain resolved for the "about." prefix and the server tag
        fun appIntroUrl(appId: String = WelderexAppEnvApi.atypeId.toString()): String {
            // The default appId reads atypeId on every call, not once. String.format fills the six
            // %s slots by position, so the argument order must match the format; a missing
            // argument throws MissingFormatArgumentException.
            return String.format(
                aboutAppUrlFormat,
                WelderexAppEnvApi.serverTag,
                HostConfig.domainFor(aboutPrefix, WelderexAppEnvApi.serverTag.orEmpty()),
                appId,
                WelderexAppEnvApi.clientId,
                WelderexAppEnvApi.version,
                WelderexAppEnvApi.channel
            )
        }

        fun helpUrl(appId: String = WelderexAppEnvApi.atypeId.toString()): String {
            // Passes five arguments for the five slots of aboutHelpUrlFormat; the channel is not
            // part of this page's query.
            return String.format(
                aboutHelpUrlFormat,
                WelderexAppEnvApi.serverTag,
                HostConfig.domainFor(aboutPrefix, WelderexAppEnvApi.serverTag.orEmpty()),
                appId,
                WelderexAppEnvApi.clientId,
                WelderexAppEnvApi.version
            )
        }

        fun termsUrl(appId: String = WelderexAppEnvApi.atypeId.toString()): String {
            // Passes four arguments: server tag, domain, then appId for f and channel for chn.
            return String.format(
                aboutTermsUrlFormat,
                WelderexAppEnvApi.serverTag,
                HostConfig.domainFor(aboutPrefix, WelderexAppEnvApi.serverTag.orEmpty()),
                appId, WelderexAppEnvApi.channel
            )
        }

        fun privacyUrl(appId: String = WelderexAppEnvApi.atypeId.toString()): String {
            // Matches termsUrl except for the privacy path, so both pages get the same query
            // values.
            return String.format(
                aboutPrivacyUrlFormat,
                WelderexAppEnvApi.serverTag,
                HostConfig.domainFor(aboutPrefix, WelderexAppEnvApi.serverTag.orEmpty()),
                appId, WelderexAppEnvApi.channel
            )
        }

        /**
         * These base URLs carry their own host and scheme, and neither depends on serverTag or
         * HostConfig.
         */
        const val gBaseUrl = "https://g.vendor.example/"
        const val gtBaseUrl = "http://g.t.vendor.example/"

        /**
         * Each prefix ends in a dot, so a prefix followed by a domain forms a host. For example,
         * payPrefix + vendorDomain gives "pay.vendor.example/".
         */
        const val aboutPrefix = "about."
        const val payPrefix = "pay."
        const val brandPrefix = "brand."
        const val cmsPrefix = "cms."
        const val couponPrefix = "coupon."
        const val logPrefix = "log."
        const val cdnPrefix = "cdn."
        const val ucPrefix = "uc."
        const val grantPrefix = "grant."
        const val dlPrefix = "dl."
        const val imgPrefix = "img."
        const val datacenterPrefix = "datacenter."
        const val devicesPrefix = "devices."
        const val mallPrefix = "mall."
        const val audioPrefix = "audio."
        const val svideoPrefix = "svideo."
        const val pkgDlPrefix = "pkgdl."
        const val saudioPrefix = "saudio."
        const val suimgPrefix = "suimg."
        const val asrPrefix = "asr."
        const val simgPrefix = "simg."
        const val passportPrefix = "passport."
        const val linkPrefix = "link."
        const val ccmsPrefix = "ccms."
        const val hducPrefix = "hduc."

        /**
         * Each domain ends in '/', so a path constant can follow with no separator.
         */
        const val vendorDomain = "vendor.example/"
        const val brandDomain = "brand.example/"
        const val partnerDomain = "app.partner.example/"

        const val httpScheme = "http://"
        const val httpsScheme = "https://"
        const val contentScheme = "content://"
        const val jsonMediaType = "application/json"
        const val octetStreamMediaType = "application/octet-stream"

        const val qrPayPage = "qrpay.html"

        // Path template, formatted with a single argument
        const val apiPathFormat = "api/%s?"
        /**
         * Each path ends in '?', so the first query parameter follows directly. For example,
         * userPath + "a=1" gives "user.php?a=1".
         */
        const val verifyPath = "verify.php?"
        const val feedbackPath = "feedback.php?"
        const val clientLogPath = "clientlog.php?"
        const val appLogPath = "applog.php?"
        const val uploadImgPath = "uploadimg.php?"
        const val uploadAudioPath = "uploadaudio.php?"
        const val devicesPath = "devices.php?"
        const val userPath = "user.php?"
        const val pricePagePath = "price_page.php?"
        const val orderPath = "order.php?"
        const val folderPath = "folder.php?"
        const val recitewordsPath = "recitewords.php?"
        const val uiPath = "ui.php?"
        const val personalDataPath = "personal_data.php?"

        /**
         * Action names are bare strings with no '?' or '&', so the caller supplies any query
         * syntax around them.
         */
        const val createAction = "create"
        const val closeAction = "close"
        const val joinAction = "join"
        const val quitAction = "quit"
        const val deleteParentAction = "delete_parent"
        const val renewAction = "renew"
        const val forceRenewAction = "forcerenew"
        const val syncAction = "sync"
        const val mixSyncAction = "mixsync"
        const val mSyncAction = "msync"
        const val discardAction = "discard"
        const val mDiscardAction = "mdiscard"
        const val disbandAction = "disband"
        const val updateListIdAction = "updatelistId"
        const val multiDtypeSyncAction = "multiDtypeSync"
        const val getListAction = "getlist"
        const val parseWordsAction = "ParseWords"
        const val getInfoAction = "getinfo"
        const val getStatusAction = "getstatus"
        const val getAction = "get"
        const val submitAction = "submit"
        const val removeAction = "remove"

        const val cancelAction = "cancel"
        const val renewPath = "renew.php?"
        const val mallOrderPath = "mallorder.php?"
        const val receiptHuaweiNotifyPath = "receipt_huawei_notify.php?"
        const val activatePath = "activate.php?"
        const val vodPath = "vod.php?"

        /**
         * These two paths have no .php extension but still end in '?' like the others.
         */
        const val autopayAgreementPath = "autopay_agreement?"
        const val autopayServiceTermsPath = "autopay_service_terms?"
        const val payDictPath = "paydict.php?"
        const val centerDictPath = "centerdict.php?"
        const val priceDetailsPath = "price_details.php?"

        const val joinableAction = "joinable"
        const val unjoinableAction = "unjoinable"
        const val nlpPath = "nlp.php?"
        const val pushTokenPath = "pushtoken.php?"
        const val accountAction = "account"
        const val appAction = "app"
        const val moduleAction = "module"
        const val asrAction = "asr"

        const val experiencePath = "experience.php?"
        const val groupPath = "group.php?"
        const val localDnsPath = "localdns.php?"
        const val clientAddIdfaPath = "clientaddidfa.php?"
        const val clientAscribePath = "clientascribe.php?"
        const val addExpGetHongbaoPath = "addexpgethongbao.php?"
        const val getNeedUrlPath = "get_need_url.php?"

        const val lwSignupAction = "lwsignup"

        const val nlsPath = "nls.php?"
        const val cikubaoPath = "cikubao.php?"

        const val hcrPath = "hcr.php?"
        const val uiCollectionPath = "ui_collection.php?"

        const val azureAudioTokenPath = "getazureAudiotoken.php?"
        const val combineUpdatePath = "combine_update.php?"
        /**
         * Unlike the paths around it, this is a complete https URL with no trailing '?'. It needs
         * no scheme, prefix or domain added.
         */
        const val workflowRunUrl = "https://chat.vendor.example/v1/workflows/run"
        const val hwActivatePath = "hw_activate.php?"
        const val getPromptPath = "getPrompt.php?"
        const val translateGeneralPath = "translateGeneral.php?"

        const val noticePath = "notice.php?"

        const val clockInAction = "clockin"
        const val baseInfoAction = "baseinfo"
        const val generalPath = "general.php?"
        const val childrenPath = "children.php?"
        const val getCidPath = "getcid.php?"
        const val valueOne = 1
        const val valueFour = 4
        const val codeTwo = "2"
        const val codeFive = "5"
        const val updatePath = "update.php?"
        const val logAction = "log"
    }

    /**
     * Each constant carries its wire string in value, which differs from its name. For example,
     * GRAMMAR_ANALYSIS has the value "grammarAnalysis", so code must send value, not name.
     */
    enum class AppAiWorkflow(val value: String) {
        TRANSLATE("translate"), GRAMMAR_ANALYSIS("grammarAnalysis"), GRAMMAR_POINT("grammarPoint")
    }
}
