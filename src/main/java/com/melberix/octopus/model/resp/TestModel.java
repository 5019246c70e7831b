package com.melberix.octopus.model.resp;

/**
 * Item of the holiday test list. Nothing reads its fields yet, so none are declared.
 */
public class TestModel {
}
