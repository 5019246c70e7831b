// Stand-in for the OPPO game SDK's plugin framework record of a plugin activity
// (com.nearme.plugin.framework.activity.ActivityRecord), which no registry serves. The code only names
// the type (PluginClassLoaders keeps an unused list of them), so it has no members.
package com.nearme.plugin.framework.activity;

public class ActivityRecord {
}
