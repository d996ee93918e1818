package de.garrovel.openapi.field
