package com.jaltato.client.palship.models;

/**
 * An entry of the supplier address book.
 */
public class AddressBook {
}
