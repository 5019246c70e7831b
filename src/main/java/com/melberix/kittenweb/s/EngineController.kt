package com.melberix.kittenweb.s

/**
 * 引擎管理接口
 */
interface EngineController {

    interface ResultListener {

        /**
         * 引擎识别结果回调
         *
         * @param result 引擎识别结果字符串
         */
        fun onResult(result: String)
    }

    /**
     * Signals readiness only and carries no data, unlike ResultListener.
     */
    interface ReadyListener {
        fun onReady()
    }

    /**
     * 设置引擎检测结果监听器
     *
     * @param listener 结果回调监听器
     */
    fun setResultListener(listener: ResultListener?)

    /**
     * Takes null, as setResultListener does.
     */
    fun setReadyListener(listener: ReadyListener?)

    /**
     * 启动引擎
     */
    fun start()

    /**
     * 销毁引擎实例
     */
    fun destroy()
}
