/*
 * Entry point that sets up and drives the messaging engines. init stores the application and agent
 * configs, starts the SDK, starts each configured engine, resets MessageDispatcher and registers
 * chat item types. init must run first: login, fetchHistory and fetchHistoryForEngine throw until
 * initEngines has finished. The set… methods bind plug-in handlers to config singletons and return
 * this, so calls can be chained.
 */
package com.melberix.im

import android.app.Application
import base.runtime.app.core.SdkInitializer
import com.blankj.utilcode.util.Utils
import com.melberix.im.message.ItemTypeRegistry
import com.melberix.im.chat.item.AudioReceiveItemProvider
import com.melberix.im.chat.item.AudioSendItemProvider
import com.melberix.im.chat.item.EmotionItemProvider
import com.melberix.im.chat.item.FileItemRenderer
import com.melberix.im.chat.item.ImageItemRenderer
import com.melberix.im.chat.item.SystemItemRenderer
import com.melberix.im.chat.item.TextItemRenderer
import com.melberix.im.config.AgentConfig
import com.melberix.im.config.IMEngine
import com.melberix.im.config.ImSessionState
import com.melberix.im.connect.HuanxinManager
import com.melberix.im.connect.RongYunManager
import com.melberix.im.helper.ImageLoaderConfig
import com.melberix.im.helper.ImagePreviewConfig
import com.melberix.im.helper.ImageUploadConfig
import com.melberix.im.helper.MessageUploadConfig
import com.melberix.im.helper.ToastConfig
import com.melberix.im.listener.EngineChangeListener
import com.melberix.im.listener.EngineStateListener

object ImHelper {
  /**
   * Set only at the end of initEngines. It stays false if no application was available.
   */
  private var initialized = false
  private var initApplication: Application? = null
  private var agents: List<AgentConfig>? = null

  /**
   * Falls back to Utils.getApp() before init has stored an application.
   */
  val application: Application?
    get() = initApplication ?: Utils.getApp()

  /**
   * Returns the first agent whose engine matches. It returns null before init or when no agent has
   * that engine.
   */
  fun getAgent(engine: IMEngine): AgentConfig? {
    for (a in agents.orEmpty()) {
      if (engine == a.imEngine) return a
    }
    return null
  }

  /**
   * The application must be stored before SDK init, because that call reads the application
   * property. initEngines must run before anything that depends on the agents' isInit flags.
   */
  fun init(application: Application, vararg imAgents: AgentConfig): ImHelper {
    ImHelper.initApplication = application
    ImHelper.agents = imAgents.toList()
    SdkInitializer.getInstance().init(ImHelper.application, false)
    initEngines()
    registerMessageTypes()
    VoiceManager.init(application)
    return this
  }

  private fun initEngines() {
    // With no application, the method returns early and leaves initialized false, so later login
    // or fetch calls throw.
    if (application == null) return

    // An agent with any other engine value is skipped and keeps its isInit flag unchanged.
    for (agent in agents.orEmpty()) {
      if (agent.imEngine == IMEngine.ENGINE_RONGYUN) {
        RongYunManager.init(application!!, agent.appId)
        agent.isInit = true
      } else if (agent.imEngine == IMEngine.ENGINE_HUANXIN) {
        HuanxinManager.init(application!!, agent.appId)
        agent.isInit = true
      }
    }
    // Must come after the loop, because reset registers message handlers only for agents whose
    // isInit was just set.
    MessageDispatcher.reset()
    initialized = true
  }

  private fun registerMessageTypes() {
    // Pairs each numeric item type (1 to 7) with a layout and a renderer class. buildClassMap runs
    // once, after every registration in the chain.
    ItemTypeRegistry.register(ItemTypeRegistry.UIConfigItem(LayoutRes2.textItem, 1, TextItemRenderer::class.java))
        .register(ItemTypeRegistry.UIConfigItem(LayoutRes2.audioReceiveItem, 3, AudioReceiveItemProvider::class.java))
        .register(ItemTypeRegistry.UIConfigItem(LayoutRes2.audioSendItem, 4, AudioSendItemProvider::class.java))
        .register(ItemTypeRegistry.UIConfigItem(LayoutRes2.emotionItem, 5, EmotionItemProvider::class.java))
        .register(ItemTypeRegistry.UIConfigItem(LayoutRes2.fileItem, 7, FileItemRenderer::class.java))
        .register(ItemTypeRegistry.UIConfigItem(LayoutRes2.imageItem, 6, ImageItemRenderer::class.java))
        .register(ItemTypeRegistry.UIConfigItem(LayoutRes2.systemItem, 2, SystemItemRenderer::class.java))
        .buildClassMap()
  }

  fun setMessageUploaderEngine(imMessageUploaderEngine: MessageUploadConfig.MessageUploader): ImHelper {
    MessageUploadConfig.get().bindUploader(imMessageUploaderEngine); return this
  }

  fun setFileUploaderEngine(imFileUploadEngine: ImageUploadConfig.ImageUploader): ImHelper {
    ImageUploadConfig.get().bindUploader(imFileUploadEngine); return this
  }

  fun setImageLoader(imageLoader: ImageLoaderConfig.ImageLoader): ImHelper {
    ImageLoaderConfig.get().bindLoader(imageLoader); return this
  }

  fun setImagePreviewerEngine(imagePreviewerEngine: ImagePreviewConfig.ImagePreviewer): ImHelper {
    ImagePreviewConfig.get().bindLoader(imagePreviewerEngine); return this
  }

  /**
   * Binds the given handler to ToastConfig.
   */
  fun setFileUploadEngine(imFileUploadEngine: ToastConfig.ToastHandler): ImHelper {
    ToastConfig.get().bindHandler(imFileUploadEngine); return this
  }

  /**
   * Resets session state except the room, then starts each configured engine with the same
   * listener, so the listener can be called once for each engine.
   */
  fun login(hxUserId: String, hxPassword: String, rongyunToken: String, listener: EngineStateListener) {
    if (!initialized) throw RuntimeException("请先初始化 IMHelper.init()")
    ImSessionState.resetKeepingRoom()
    for (agent in agents.orEmpty()) {
      if (agent.imEngine == IMEngine.ENGINE_RONGYUN) {
        RongYunManager.connect(rongyunToken, listener)
      } else if (agent.imEngine == IMEngine.ENGINE_HUANXIN) {
        HuanxinManager.login(hxUserId, hxPassword, listener)
      }
    }
  }

  /**
   * Calls logout on every configured engine with the same listener and force flag.
   */
  fun fetchHistory(listener: EngineChangeListener? = null, force: Boolean = false) {
    if (!initialized) throw RuntimeException("请先初始化 IMHelper.init()")
    for (agent in agents.orEmpty()) {
      if (agent.imEngine == IMEngine.ENGINE_RONGYUN) RongYunManager.logout(listener, force)
      else if (agent.imEngine == IMEngine.ENGINE_HUANXIN) HuanxinManager.logout(listener, force)
    }
  }

  /**
   * Acts on one engine only, without force. Any other engine value does nothing.
   */
  fun fetchHistoryForEngine(engine: IMEngine, listener: EngineChangeListener?) {
    if (!initialized) throw RuntimeException("请先初始化 IMHelper.init()")
    if (engine == IMEngine.ENGINE_RONGYUN) RongYunManager.logout(listener, false)
    else if (engine == IMEngine.ENGINE_HUANXIN) HuanxinManager.logout(listener, false)
  }

  /**
   * Sets the ready flag, then logs out of all engines without a listener and removes all
   * dispatcher listeners. Until init has run, the fetchHistory call throws.
   */
  fun release() {
    ImSessionState.ready = true
    fetchHistory(null)
    MessageDispatcher.clearListeners()
  }
}
