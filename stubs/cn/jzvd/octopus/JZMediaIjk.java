/*
 * Stand-in for the app's ijkplayer-backed JiaoZi media engine (cn.jzvd.octopus.JZMediaIjk);
 * ijkplayer is not served here. Callers only pass JZMediaIjk.class to Jzvd.setUp(...), so this
 * plays through JiaoZi's own Android MediaPlayer engine.
 */
package cn.jzvd.octopus;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

public class JZMediaIjk extends JZMediaSystem {
    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }
}
