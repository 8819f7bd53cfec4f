package com.galvadex.audiohybridsearch;

/**
 * Thrown when results cannot be suggested
 */

@SuppressWarnings("serial")
public class ResultSuggestingException extends Exception {
}
