/*
 * An empty ModelBuilder type; GranularMetrics keeps one shared instance of it in the static
 * jsonParser field.
 */
package com.linkedin.gen.avro2pegasus.events;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

public class GranularMetrics$GranularMetricsJsonParser
  implements ModelBuilder
{
}
