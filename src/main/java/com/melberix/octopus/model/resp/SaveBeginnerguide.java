package com.melberix.octopus.model.resp;

/**
 * Reply to saving a beginner guide step. Nothing reads its fields yet, so none are declared.
 */
public class SaveBeginnerguide {
}
