package com.fp2.librarydomain.Utilites;

/**
 * Empty class with no fields or methods.
 */
public class UrlCentral
{
}
