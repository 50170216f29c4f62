/*
 * Exposes the patient list Koin module, whose declarations are supplied by
 * PatientListModuleDefinition.
 */
package com.ixlato.lib.patientlist.di

import org.koin.dsl.module

val patientListModule = module(moduleDeclaration = PatientListModuleDefinition)
