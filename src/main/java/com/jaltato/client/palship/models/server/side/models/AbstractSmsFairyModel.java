package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;

/**
 * Base of VehicleInformation, the one model read from the vehicle-insurance lookup rather than the
 * courier backend.
 */
public abstract class AbstractSmsFairyModel<T> implements Serializable {
}
