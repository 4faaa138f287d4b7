/*
 * Shows the page named by the "homeUrl" intent extra in a BridgeWebView and gives it native calls
 * through two channels. onCreate stores a JavaScript shim in jsBridgeScript and calls init, which
 * binds the view and hands off to initWebView. initWebView exposes a GaoDeDaCheInterfaceEntity to
 * scripts as window.sqkbgdjsbridge, re-runs the shim after every page load so window.JSBridge is
 * built on top of it, and registers a "getCurrentLocation" bridge handler that answers from
 * MapSearchActivity.myLocation. MyChromeWebClient and onActivityResult share two pending upload
 * callbacks to carry a picked file back to a page's file input. onKeyDown lets the public
 * ifCanBack flag block the back key.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.GaoDeDaCheInterfaceEntity;
import com.nordalix.mybus.entity.GaoDeLocationEntity;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.MyHandlerCallBack;
import com.nordalix.mybus.utils.MyWebViewClient;

/**
 * The view, the upload callbacks and the back-key gate live in instance fields, so the inner
 * MyChromeWebClient and the activity callbacks all read and write the same state.
 */
public class JvHeDaCheWebviewActivity extends BaseActivity {

    /**
     * Bound in init from the layout; initWebView and the bridge handler use it, so init has to run
     * before either.
     */
    private BridgeWebView mBridgeWebview;
    /**
     * Replaced in init by the "homeUrl" extra, which is null when the extra is absent; initWebView
     * loads it once.
     */
    private String homeUrl = "";

    /**
     * Pending callback from the older openFileChooser overloads: set when a chooser opens, then
     * handed the picked Uri or null and cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers it before mUploadMessage
     * when both are set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code that ties the chooser's result to onActivityResult; results with any other code
     * are ignored there.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    private MyHandlerCallBack.OnSendDataListener mOnSendDataListener;


    /**
     * Back-key gate read by onKeyDown: true lets the key through, false swallows it. It starts
     * true and is public, so it can be changed from outside this class.
     */
    public boolean ifCanBack = true;

    /**
     * Holds the shim text read by onPageFinished; empty until onCreate assigns it.
     */
    private String jsBridgeScript = "";

    /**
     * Runs the layout, then the shim text, then init. The shim's JSBridge constructor returns a
     * function that treats its this as a method name. A page call such as
     * JSBridge.call('getCurrentLocation', {}, cb) therefore runs getCurrentLocation({}, cb), which
     * on Android reads a string from the Java getCurrentLocation, parses it and passes the object
     * to cb.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init calls findViewById, or the lookup for
        // R.id.bridge_webview would find nothing.
        setContentView(R.layout.layout_jvhedache_activity);
        // The JS bridge script, run in the page each time a page has loaded (initWebView)
        jsBridgeScript = "(function(window) {\n" +
                "\n" +
                "let u = navigator.userAgent;\n" +
                "let isAndroid = u.indexOf('Android') > -1 || u.indexOf('Linux') > -1; //g\n" +
                "let isIOS = !!u.match(/\\(i[^;]+;( U;)? CPU.+Mac OS X/); //ios终端\n" +
                "let zsgj_Paltform = '掌上公交';\n" +
                "if (isAndroid) {\n" +
                "    //这个是安卓操作系统\n" +
                "    function loadJSBridge(main) {\n" +
                "      class JSBridge {\n" +
                "        constructor() {\n" +
                "          const self = this;\n" +
                "          window.INJECT_PALTFORM = zsgj_Paltform; // 作为高德打车渠道标识\n" +
                "\n" +
                "          return function JSBFn(opts, cb) {\n" +
                "            self[this](opts, cb);\n" +
                "          };\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [getCurrentLocation 获取实时定位]\n" +
                "         * @param  {[type]}   opts [暂时无用]\n" +
                "         * @param  {Function} cb   [回调函数]\n" +
                "         */\n" +
                "        getCurrentLocation(opts, cb) {\n" +
                "  //        cb({\n" +
                "  //          error, // 定位失败时 error: 1\n" +
                "  //          longitude, latitude, // 高德坐标系下的经纬度\n" +
                "  //          city, // 城市名\n" +
                "  //          cityAdcode, // 城市码\n" +
                "  //        });\n" +
                "\n" +
                "              //add code\n" +
                "              var result = window.sqkbgdjsbridge.getCurrentLocation();\n" +
                "              cb(JSON.parse(result));\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [startContinuousLocation 开启持续定位]\n" +
                "         * @param  {[type]}   opts { callbackInterval：获取定位的时间间隔 }\n" +
                "         * @param  {Function} cb   [回调函数]\n" +
                "         */\n" +
                "        startContinuousLocation(opts, cb) {\n" +
                "          const { callbackInterval = 5000 } = opts;\n" +
                "          this.continuousLocationTimr = window.setInterval(() => {\n" +
                "            this.getCurrentLocation({}, cb);\n" +
                "          }, callbackInterval);\n" +
                "\n" +
                "          window.sqkbgdjsbridge.startContinuousLocation(JSON.stringify(opts));//add code\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [stopContinuousLocation 停止持续定位]\n" +
                "         * @param  {Function} cb [回调函数]\n" +
                "         */\n" +
                "        stopContinuousLocation(cb) {\n" +
                "          clearInterval(this.continuousLocationTimr);\n" +
                "          this.continuousLocationTimr = null;\n" +
                "          window.sqkbgdjsbridge.stopContinuousLocation();//add code\n" +
                "          cb();\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [getDeviceId 获取设备号]\n" +
                "         * @param  {Function} cb [回调函数]\n" +
                "         */\n" +
                "        getDeviceId(cb) {\n" +
                "          // 如果获取失败返回''\n" +
                "  //        cb(deviceId || '');\n" +
                "\n" +
                "           //add code\n" +
                "           var deviceId = window.sqkbgdjsbridge.getDeviceId();\n" +
                "           cb(deviceId);\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [popWindow 关闭当前webview]\n" +
                "         */\n" +
                "        popWindow() {\n" +
                "\n" +
                "          //add code\n" +
                "          window.sqkbgdjsbridge.popWindow();\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [pushWindow 打开新的webview]\n" +
                "         * @param  {[type]} opts {url: 新页面链接, param: { defaultTitle: 标题 }}\n" +
                "         */\n" +
                "        pushWindow(opts) {\n" +
                "          if (opts.url) {\n" +
                "            const { param = {} } = opts;\n" +
                "          }\n" +
                "\n" +
                "          //add code\n" +
                "          window.sqkbgdjsbridge.pushWindow(JSON.stringify(opts));\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [setClipboard 复制粘贴]\n" +
                "         * @param {[type]} opts {text: 需要复制的文本内容}\n" +
                "         */\n" +
                "        setClipboard(opts) {\n" +
                "\n" +
                "          //add code\n" +
                "          window.sqkbgdjsbridge.setClipboard(JSON.stringify(opts));\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [getSystemInfo 获取系统信息]\n" +
                "         * @param  {Function} cb [回调函数]\n" +
                "         */\n" +
                "        getSystemInfo(cb) {\n" +
                "          // 渠道方自行选择提供\n" +
                "  //        cb({\n" +
                "  //          model, // 手机型号\n" +
                "  //          version, // 渠道app版本号\n" +
                "  //          brand, // 手机品牌\n" +
                "  //          system, // 系统版本\n" +
                "  //        });\n" +
                "\n" +
                "          //add code\n" +
                "          var systemInfoStr = window.sqkbgdjsbridge.getSystemInfo();\n" +
                "          cb(JSON.parse(systemInfoStr));\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [setGestureBack 手势禁止]\n" +
                "         * @param {[type]} opts {val:手势返回开启状态，false禁止/true允许}\n" +
                "         */\n" +
                "        setGestureBack(opts) {\n" +
                "          const { val } = opts;\n" +
                "\n" +
                "          //add code\n" +
                "          window.sqkbgdjsbridge.setGestureBack(JSON.stringify(opts));\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [hideTopBar 隐藏导航栏]\n" +
                "         */\n" +
                "        hideTopBar() {\n" +
                "\n" +
                "          //add code\n" +
                "          window.sqkbgdjsbridge.hideTopBar();\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [tradePay 调起支付收银台]\n" +
                "         * @param  {[type]}   opts {orderStr: 支付宝支付交易字符串}\n" +
                "         * @param  {Function} cb   [回调函数]\n" +
                "         */\n" +
                "        tradePay(opts, cb) {\n" +
                "          const { orderStr } = opts;\n" +
                "  //        cb({\n" +
                "  //          resultCode, // 收银台支付状态\n" +
                "  //          message, // 异常信息\n" +
                "  //        });\n" +
                "\n" +
                "          //add code\n" +
                "          var result = window.sqkbgdjsbridge.tradePay(JSON.stringify(opts));\n" +
                "          cb(JSON.parse(result));\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [setTitle 设置导航栏标题]\n" +
                "         * @param {[type]} opts {title: 标题}\n" +
                "         */\n" +
                "        setTitle(opts) {\n" +
                "          if (opts.title) {\n" +
                "\n" +
                "          }\n" +
                "\n" +
                "          //add code\n" +
                "          window.sqkbgdjsbridge.setTitle(JSON.stringify(opts));\n" +
                "        }\n" +
                "\n" +
                "        /**\n" +
                "         * [backPress 返回事件监听]\n" +
                "         * @param  {Function} cb [回调函数]\n" +
                "         */\n" +
                "        backPress(cb) {\n" +
                "          // 透传点击事件提供阻止默认行为的能力\n" +
                "          cb(event);\n" +
                "\n" +
                "          //add code\n" +
                "          window.sqkbgdjsbridge.backPress();\n" +
                "        }\n" +
                "      }\n" +
                "\n" +
                "      window.JSBridge = new JSBridge();\n" +
                "      main();\n" +
                "    }\n" +
                "\n" +
                "    loadJSBridge(function() {\n" +
                "      console.log('jsbridge加载完毕', window.INJECT_PALTFORM);\n" +
                "    });\n" +
                "}\n" +
                "\n" +
                "if (isIOS) {\n" +
                "\n" +
                "  function setupWebViewJavascriptBridge(callback) {\n" +
                "    if (window.WebViewJavascriptBridge) { return callback(WebViewJavascriptBridge); }\n" +
                "    if (window.WVJBCallbacks) { return window.WVJBCallbacks.push(callback); }\n" +
                "    window.WVJBCallbacks = [callback];\n" +
                "    var WVJBIframe = document.createElement('iframe');\n" +
                "    WVJBIframe.style.display = 'none';\n" +
                "    WVJBIframe.src = 'https://__bridge_loaded__';\n" +
                "    document.documentElement.appendChild(WVJBIframe);\n" +
                "    setTimeout(function() { document.documentElement.removeChild(WVJBIframe) }, 0)\n" +
                "}\n" +
                "\n" +
                "var sqkbgdjsbridge = {};\n" +
                "var mb_log;\n" +
                "window.sqkbgdjsbridge = sqkbgdjsbridge;\n" +
                "\n" +
                "  setupWebViewJavascriptBridge(function(bridge) {\n" +
                "\n" +
                "      window.sqkbgdjsbridge.getCurrentLocation = function (callback){\n" +
                "          bridge.callHandler('getCurrentLocation', function(response) {\n" +
                "              callback(response);\n" +
                "          })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.getDeviceId = function (callback){\n" +
                "        bridge.callHandler('getDeviceId', function(response) {\n" +
                "            callback(response);\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.popWindow = function (){\n" +
                "        bridge.callHandler('popWindow', function(response) {\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.pushWindow = function (opts){\n" +
                "        bridge.callHandler('pushWindow', opts, function(response) {\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.setClipboard = function (opts){\n" +
                "        bridge.callHandler('setClipboard', opts, function(response) {\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.setGestureBack = function (opts){\n" +
                "        bridge.callHandler('setGestureBack', opts, function(response) {\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.hideTopBar = function (){\n" +
                "        bridge.callHandler('hideTopBar', function(response) {\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.setTitle = function (opts){\n" +
                "        bridge.callHandler('setTitle', opts, function(response) {\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.backPress = function (){\n" +
                "        bridge.callHandler('backPress', function(response) {\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "\n" +
                "\n" +
                "      window.sqkbgdjsbridge.getSystemInfo = function (callback){\n" +
                "        bridge.callHandler('getSystemInfo', function(response) {\n" +
                "          callback(response);\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "      window.sqkbgdjsbridge.tradePay = function (opts, callback){\n" +
                "        bridge.callHandler('tradePay', opts, function(response) {\n" +
                "            callback(response);\n" +
                "        })\n" +
                "      };\n" +
                "\n" +
                "\n" +
                "      mb_log = function (msg){\n" +
                "          bridge.callHandler('mb_log', msg, function(response) {\n" +
                "              callback(response);\n" +
                "          })\n" +
                "      };\n" +
                "  });\n" +
                "\n" +
                "  function loadJSBridge(main){\n" +
                "\n" +
                "\n" +
                "    class JSBridge {\n" +
                "      constructor() {\n" +
                "        const self = this;\n" +
                "        window.INJECT_PALTFORM = zsgj_Paltform; // 作为高德打车渠道标识\n" +
                "\n" +
                "        return function JSBFn(opts, cb) {\n" +
                "          self[this](opts, cb);\n" +
                "        };\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [getCurrentLocation 获取实时定位]\n" +
                "       * @param  {[type]}   opts [暂时无用]\n" +
                "       * @param  {Function} cb   [回调函数]\n" +
                "       */\n" +
                "      getCurrentLocation(opts, cb) {\n" +
                "//        cb({\n" +
                "//          error, // 定位失败时 error: 1\n" +
                "//          longitude, latitude, // 高德坐标系下的经纬度\n" +
                "//          city, // 城市名\n" +
                "//          cityAdcode, // 城市码\n" +
                "//        });\n" +
                "\n" +
                "            //add code\n" +
                "            var result = window.sqkbgdjsbridge.getCurrentLocation(function(result){\n" +
                "              cb(JSON.parse(result));\n" +
                "            });\n" +
                "\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [startContinuousLocation 开启持续定位]\n" +
                "       * @param  {[type]}   opts { callbackInterval：获取定位的时间间隔 }\n" +
                "       * @param  {Function} cb   [回调函数]\n" +
                "       */\n" +
                "      startContinuousLocation(opts, cb) {\n" +
                "        const { callbackInterval = 5000 } = opts;\n" +
                "        this.continuousLocationTimr = window.setInterval(() => {\n" +
                "          this.getCurrentLocation({}, cb);\n" +
                "        }, callbackInterval);\n" +
                "\n" +
                "        window.sqkbgdjsbridge.startContinuousLocation(JSON.stringify(opts));//add code\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [stopContinuousLocation 停止持续定位]\n" +
                "       * @param  {Function} cb [回调函数]\n" +
                "       */\n" +
                "      stopContinuousLocation(cb) {\n" +
                "        clearInterval(this.continuousLocationTimr);\n" +
                "        this.continuousLocationTimr = null;\n" +
                "        window.sqkbgdjsbridge.stopContinuousLocation();//add code\n" +
                "        cb();\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [getDeviceId 获取设备号]\n" +
                "       * @param  {Function} cb [回调函数]\n" +
                "       */\n" +
                "      getDeviceId(cb) {\n" +
                "        // 如果获取失败返回''\n" +
                "//        cb(deviceId || '');\n" +
                "\n" +
                "         //add code\n" +
                "         window.sqkbgdjsbridge.getDeviceId(function(deviceId){\n" +
                "          if(deviceId.length) {\n" +
                "            cb(deviceId);\n" +
                "          } else {\n" +
                "            cb('');\n" +
                "          }\n" +
                "\n" +
                "        });\n" +
                "\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [popWindow 关闭当前webview]\n" +
                "       */\n" +
                "      popWindow() {\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.popWindow();\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [pushWindow 打开新的webview]\n" +
                "       * @param  {[type]} opts {url: 新页面链接, param: { defaultTitle: 标题 }}\n" +
                "       */\n" +
                "      pushWindow(opts) {\n" +
                "        if (opts.url) {\n" +
                "          const { param = {} } = opts;\n" +
                "        }\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.pushWindow(opts);\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [setClipboard 复制粘贴]\n" +
                "       * @param {[type]} opts {text: 需要复制的文本内容}\n" +
                "       */\n" +
                "      setClipboard(opts) {\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.setClipboard(opts);\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [getSystemInfo 获取系统信息]\n" +
                "       * @param  {Function} cb [回调函数]\n" +
                "       */\n" +
                "      getSystemInfo(cb) {\n" +
                "        // 渠道方自行选择提供\n" +
                "//        cb({\n" +
                "//          model, // 手机型号\n" +
                "//          version, // 渠道app版本号\n" +
                "//          brand, // 手机品牌\n" +
                "//          system, // 系统版本\n" +
                "//        });\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.getSystemInfo(function(systemInfoStr){\n" +
                "          cb(JSON.parse(systemInfoStr));\n" +
                "        });\n" +
                "\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [setGestureBack 手势禁止]\n" +
                "       * @param {[type]} opts {val:手势返回开启状态，false禁止/true允许}\n" +
                "       */\n" +
                "      setGestureBack(opts) {\n" +
                "        const { val } = opts;\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.setGestureBack(opts);\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [hideTopBar 隐藏导航栏]\n" +
                "       */\n" +
                "      hideTopBar() {\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.hideTopBar();\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [tradePay 调起支付收银台]\n" +
                "       * @param  {[type]}   opts {orderStr: 支付宝支付交易字符串}\n" +
                "       * @param  {Function} cb   [回调函数]\n" +
                "       */\n" +
                "      tradePay(opts, cb) {\n" +
                "        const { orderStr } = opts;\n" +
                "//        cb({\n" +
                "//          resultCode, // 收银台支付状态\n" +
                "//          message, // 异常信息\n" +
                "//        });\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.tradePay(opts,function(result){\n" +
                "          cb(JSON.parse(result));\n" +
                "        });\n" +
                "\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [setTitle 设置导航栏标题]\n" +
                "       * @param {[type]} opts {title: 标题}\n" +
                "       */\n" +
                "      setTitle(opts) {\n" +
                "        if (opts.title) {\n" +
                "\n" +
                "        }\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.setTitle(opts);\n" +
                "      }\n" +
                "\n" +
                "      /**\n" +
                "       * [backPress 返回事件监听]\n" +
                "       * @param  {Function} cb [回调函数]\n" +
                "       */\n" +
                "      backPress(cb) {\n" +
                "        // 透传点击事件提供阻止默认行为的能力\n" +
                "        cb(event);\n" +
                "\n" +
                "        //add code\n" +
                "        window.sqkbgdjsbridge.backPress();\n" +
                "      }\n" +
                "    }\n" +
                "\n" +
                "    window.JSBridge = new JSBridge();\n" +
                "    main();\n" +
                "  }\n" +
                "\n" +
                "  loadJSBridge(function() {\n" +
                "    mb_log('jsbridge加载完毕', window.INJECT_PALTFORM);\n" +
                "  });\n" +
                "\n" +
                "}\n" +
                "\n" +
                "\n" +
                "})(window);\n";
        // The shim chooses a branch by user agent. An agent containing Android or Linux gets the
        // Android branch, where window.JSBridge calls window.sqkbgdjsbridge synchronously, sending
        // options as JSON text and parsing the text it gets back. An agent matching the iOS
        // pattern instead defines sqkbgdjsbridge itself over WebViewJavascriptBridge.callHandler
        // with asynchronous callbacks. In both branches startContinuousLocation polls
        // getCurrentLocation every callbackInterval ms (5000 when opts omits it), and
        // stopContinuousLocation clears that timer.
        init();
    }

    /**
     * Reads the start URL and binds the view, then lets initWebView configure and load it;
     * initWebView relies on both homeUrl and mBridgeWebview being set here.
     */
    public void init() {

        homeUrl = getIntent().getStringExtra("homeUrl");
        mBridgeWebview = (BridgeWebView) findViewById(R.id.bridge_webview);

        mOnSendDataListener = new MyHandlerCallBack.OnSendDataListener() {
            @Override
            public void sendData(String data) {

            }
        };
        // Comes last because initWebView loads homeUrl and configures the mBridgeWebview assigned
        // above.
        initWebView();

    }

    /**
     * Declared in BaseActivity and overridden here. It enables scripting, attaches the Java
     * interface and both clients, sets the cache mode, starts loading homeUrl and registers the
     * bridge handler.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        // Scripts must be on for both the injected shim and the page's calls into sqkbgdjsbridge.
        mBridgeWebview.getSettings().setJavaScriptEnabled(true);
        // Exposes a Java object to page scripts as window.sqkbgdjsbridge. The Android branch of
        // the shim calls its methods directly and, where it uses a result, parses the returned
        // string as JSON.
        mBridgeWebview.addJavascriptInterface(new GaoDeDaCheInterfaceEntity(this), "sqkbgdjsbridge");
        // Extends MyWebViewClient only to add the shim injection after its own page-finished
        // handling.
        mBridgeWebview.setWebViewClient(new MyWebViewClient(mBridgeWebview, this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Base handling runs first, then the shim. A navigation discards the previous
                // page's globals, so window.JSBridge has to be defined again on every page that
                // finishes loading.
                super.onPageFinished(view, url);
                // No result callback is passed because the shim's only effect is the globals it
                // sets.
                view.evaluateJavascript(jsBridgeScript, null);
            }
        });
        // Needed so the page's file inputs reach a system chooser; see MyChromeWebClient.
        mBridgeWebview.setWebChromeClient(new MyChromeWebClient());


        // Guarded by API level; below KitKat the default cache mode stays in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cached copies are used whenever present, even if expired, and the network only on a
            // miss, so a page can come from cache rather than the server.
            mBridgeWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // loadUrl returns at once; the page loads afterwards, and onPageFinished then injects the
        // shim.
        mBridgeWebview.loadUrl(homeUrl);

        // Handler for the BridgeWebView library's own channel, separate from sqkbgdjsbridge. A
        // page asking "getCurrentLocation" through it gets either a location JSON object or
        // {"error":1}.
        mBridgeWebview.registerHandler("getCurrentLocation", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // myLocation is a static field of MapSearchActivity; while it is null no fix is
                // available and the error branch answers instead.
                if(MapSearchActivity.myLocation !=null) {
                    Gson gson = new Gson();
                    // Combines the fix's latitude and longitude with the city name and code held
                    // in static fields of CommonFunctions.
                    GaoDeLocationEntity entity = new GaoDeLocationEntity();
                    entity.setLatitude(MapSearchActivity.myLocation.getLatitude());
                    entity.setLongitude(MapSearchActivity.myLocation.getLongitude());
                    entity.setCity(CommonFunctions.CityName);
                    entity.setCityAdcode(CommonFunctions.CityCode);
                    // Answers the page's request with the entity serialized by Gson.
                    function.onCallBack(gson.toJson(entity));

                    // Also pushes the same JSON to a page-side "getCurrentLocation" handler and
                    // ignores its reply, so each request sends the location twice: once as the
                    // answer and once as a push.
                    mBridgeWebview.callHandler("getCurrentLocation", gson.toJson(entity), new CallBackFunction() {
                        @Override
                        public void onCallBack(String s) {

                        }
                    });
                } else {
                    // Uses the shape the shim documents for a failed fix: error set to 1 and no
                    // coordinates.
                    function.onCallBack("{\"error\":1}");
                }

            }

        });
    }


    /**
     * Sends every file-input request, old style and new, to one system chooser for any content
     * type. It stores the caller's callback in the activity's fields so onActivityResult can
     * answer it.
     */
    public class MyChromeWebClient extends WebChromeClient{
        public void openFileChooser (ValueCallback<Uri> uploadMsg) {
            // Overwrites any pending callback, so only the latest request gets an answer.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            // The result comes back to onActivityResult under FILECHOOSER_RESULTCODE.
            JvHeDaCheWebviewActivity.this.startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE );
        }

        /**
         * Raw ValueCallback form, stored in the same mUploadMessage field; acceptType is not read.
         */
        public void openFileChooser(ValueCallback valueCallback, String acceptType ){
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            JvHeDaCheWebviewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"),FILECHOOSER_RESULTCODE);

        }

        /**
         * Variant with a capture hint, handled like the others; capture is not read.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            JvHeDaCheWebviewActivity.this.startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE );

        }
        /**
         * Callback form used from API 21; it takes an array callback instead of a single Uri.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Kept apart from mUploadMessage because this callback expects a Uri array.
            mUploadCallbackAboveL = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // fileChooserParams is not read; the same any-type chooser opens.
            JvHeDaCheWebviewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);

            // Returning true tells WebView the app will answer filePathCallback, which
            // onActivityResult does, with null on cancel.
            return true;
        }
    }

    /**
     * Delivers the chooser's result to whichever upload callback is pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes get only the base class handling.
        if (requestCode != FILECHOOSER_RESULTCODE) {
            return;
        }
        // A cancel, a failure or missing data all become null. For example, if the user backs out
        // of the chooser, resultCode is RESULT_CANCELED, result is null and the page's input stays
        // empty.
        Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
        // If both callbacks are set, the array callback is answered and mUploadMessage is left
        // pending.
        if (mUploadCallbackAboveL != null) {
            // A single pick is wrapped as a one-element array; null stays null rather than
            // becoming an empty array.
            mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            // Cleared after use because each WebView callback is answered once; answering with
            // null on cancel lets the page open the chooser again.
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            // Cleared so a later result cannot reach a request that is already answered.
            mUploadMessage = null;
        }
    }

    /**
     * Lets ifCanBack block the hardware back key while passing every other key to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is gated, and only while ifCanBack is false. Returning true marks the
        // event as handled, so the activity neither goes back nor finishes.
        if(keyCode ==KeyEvent.KEYCODE_BACK && !ifCanBack){
           return true;
        }
        // Every other key, and back while ifCanBack is true, keeps the base behavior.
        return super.onKeyDown(keyCode, event);
    }


}
