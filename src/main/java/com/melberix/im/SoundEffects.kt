/*
 * Maps each UI or classroom event to a fixed bundled audio asset name and hands it to the
 * SoundEffectPlayer returned by getInstance for ImHelper.application. Every method looks the
 * player up again and passes the caller's optional LoadCallback through unchanged. Most methods go
 * through loadAsset. The two join-classroom methods call pauseAndLoad instead, with a stream id
 * the caller supplies.
 */
package com.melberix.im

import com.melberix.im.helper.SoundEffectPlayer

/**
 * 音效播放管理
 */
object SoundEffects {
    /**
     * 答题正确或错误
     */
    fun playAnswerSound(correct: Boolean, listener: SoundEffectPlayer.LoadCallback? = null) {
        // A correct answer selects answer_correct.ogg and a wrong one selects answer_error.ogg;
        // both are Ogg assets, unlike the mp3 click sounds.
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset(if (correct) "answer_correct.ogg" else "answer_error.ogg", listener)
    }

    /**
     * 点击按钮
     */
    fun playButtonClick(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("btn_click.mp3", listener)
    }

    /**
     * 提交作业
     */
    fun playWorkSubmit(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("work_submit.mp3", listener)
    }

    /**
     * 弹出对话框
     */
    fun playDialog(listener: SoundEffectPlayer.LoadCallback? = null) {
        // Same player lookup and loadAsset call as the other methods; only the asset name differs.
        SoundEffectPlayer.getInstance(ImHelper.application)
            .loadAsset("dialog.mp3", listener)
    }

    /**
     * 上课
     */
    fun playClassBegin(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("class_begin.ogg", listener)
    }

    /**
     * 首次加入教室
     */
    fun playJoinClassFirst(listener: SoundEffectPlayer.LoadCallback?, streamId: Int) {
        // Unlike most methods here, listener has no default, so callers must pass it explicitly
        // (null is accepted); streamId goes to pauseAndLoad together with the asset.
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .pauseAndLoad(streamId, "join_class_first.ogg", listener)
    }

    /**
     * 再次加入教室
     */
    fun playJoinClassAgain(listener: SoundEffectPlayer.LoadCallback?, streamId: Int) {
        // Shares the pauseAndLoad path with the first-join sound and differs only in the asset
        // name.
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .pauseAndLoad(streamId, "join_class_again.ogg", listener)
    }

    /**
     * 页面跳转
     */
    fun playPageJump(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("page_jump.mp3", listener)
    }

    /**
     * 表扬
     */
    fun playPraise(
        male: Boolean,
        listener: SoundEffectPlayer.LoadCallback? = null
    ) {

        // male = true picks praise_male.ogg, false picks praise_female.ogg.
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset(if (male) "praise_male.ogg" else "praise_female.ogg", listener)
    }

    /**
     * 准备上课
     */
    fun playPrepareClass(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("prepare_class.ogg", listener)
    }

    /**
     * 老师新消息
     */
    fun playTeacherMessage(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("im_teacher_message.mp3", listener)
    }

    /**
     * 截屏
     */
    fun playScreenshot(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("screenshot.mp3", listener)
    }

    /**
     * 学生新消息
     */
    fun playStudentMessage(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("im_student_message.mp3", listener)
    }

    /**
     * 开关
     */
    fun playSwitch(listener: SoundEffectPlayer.LoadCallback? = null) {
        SoundEffectPlayer
            .getInstance(ImHelper.application)
            .loadAsset("switch.mp3", listener)
    }

    /**
     * 位置提示
     */
    fun playPositionToast(listener: SoundEffectPlayer.LoadCallback?) {
        // The listener has no default here either; the asset name must match the bundled file name
        // exactly as written.
        SoundEffectPlayer.getInstance(ImHelper.application)
            .loadAsset("poisitiontoast.mp3", listener)
    }
}
