package com.gj.basemodule.model;

/**
 * The user chose to create a family voice room.
 */
public class FamilyCreateVREvent {
}
