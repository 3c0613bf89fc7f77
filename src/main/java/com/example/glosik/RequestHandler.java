package com.example.glosik;

/**
 * Obsługa zapytań; Pytanie i WynikiPytania tylko ją tworzą.
 */
public class RequestHandler {
}
