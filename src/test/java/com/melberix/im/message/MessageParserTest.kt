package com.melberix.im.message

import com.melberix.im.connect.message.HuanxinMessageHandler
import com.melberix.im.connect.message.RongYunMessageHandler
import com.melberix.im.model.IMAudioMessage
import com.melberix.im.model.IMFileMessage
import com.melberix.im.model.IMImageMessage
import com.melberix.im.model.IMTextMessage
import com.hyphenate.chat.EMMessage
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parser's rules per message type, and the two engines' envelopes read into one message. */
@RunWith(RobolectricTestRunner::class)
class MessageParserTest {

    private fun parse(type: String, content: String) = MessageParser.parseContent(type, JSONObject(content))

    @Test
    fun typesParseIntoTheirModelsAndBadOnesAreDropped() {
        assertEquals("hi", (parse("text", """{"value":"hi"}""")!!.content as IMTextMessage).value)
        val audio = parse("audio", """{"value":{"audio_content":"http://h/a.mp3","audio_time":"7","auto_next":true}}""")!!
            .content as IMAudioMessage
        assertEquals("7", audio.value.audio_time)
        assertTrue(audio.value.auto_next)
        // a file on a host with dots in its name is kept by its extension
        assertEquals("work.bcm", (parse("file", """{"value":{"url":"https://files.app.example/w/1.bcm","name":"work.bcm"}}""")!!
            .content as IMFileMessage).name)
        assertNull(parse("file", """{"value":{"url":"https://files.app.example/w/1.exe","name":"x"}}"""))
        assertNull(parse("text", """{"nothing":1}"""))
        assertNull(parse("", """{"value":"x"}"""))
        assertNull(parse("dialogue", """{"value":{"type":"unknown"}}"""))
        // unknown types show their whole content as text; the heartbeat needs no value
        assertEquals("""{"value":1}""", (parse("foo", """{"value":1}""")!!.content as IMTextMessage).value)
        assertEquals("""{"t":1}""", (parse("im_heartbeat", """{"t":1}""")!!.content as IMTextMessage).value)
    }

    @Test
    fun rongCloudEnvelopeGivesTypeIdAndTimeEvenWhenTheBodyHasNoType() {
        val envelope = """{"id":"m1","type":"image","sentTime":1700000000000,"content":{"value":"http://h/p.png"}}"""
        val m = Message.obtain("10001", TextMessage.obtain(envelope)).apply { setSenderUserId("2858") }
        val parsed = RongYunMessageHandler.parseMessage(m)!!
        assertEquals("image", parsed.type)
        assertEquals("m1", parsed.id)
        assertEquals(1700000000000L, parsed.sentTime)
        assertEquals("2858", parsed.fromId)
        assertEquals("http://h/p.png", (parsed.content as IMImageMessage).value)
    }

    @Test
    fun huanxinAttributesGiveTypeIdAndTimeWithANumericTime() {
        val m = EMMessage.createTxtSendMessage("default", "10001").apply {
            setAttribute("id", "m2"); setAttribute("extra", "text"); setAttribute("sentTime", 1700000000001L)
            setAttribute("content", """{"type":"text","value":"你好"}""")
        }
        val parsed = HuanxinMessageHandler.parseMessage(m)!!
        assertEquals("m2", parsed.id)
        assertEquals(1700000000001L, parsed.sentTime)
        assertEquals("你好", (parsed.content as IMTextMessage).value)
    }
}
