/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package com.galvavel.firtree.remote.model

class ModelRegistry
