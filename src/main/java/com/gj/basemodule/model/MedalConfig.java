package com.gj.basemodule.model;

/**
 * The medals' configuration (/app/getMedalsConfig).
 */
public class MedalConfig {
}
