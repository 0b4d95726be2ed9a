package com.gj.basemodule.model;

/**
 * The level icons' configuration (/app/getLevelConfig).
 */
public class AppLevelIcon {
}
