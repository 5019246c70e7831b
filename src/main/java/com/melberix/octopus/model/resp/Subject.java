package com.melberix.octopus.model.resp;

/**
 * Subject of a class position. Nothing reads its fields yet, so none are declared.
 */
public class Subject {
}
