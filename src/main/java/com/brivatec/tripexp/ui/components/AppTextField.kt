/*
 * Wraps Material3's OutlinedTextField so every form field gets the same full width, shape and
 * surface-coloured container whether or not it has focus. The caller owns the text: the field
 * keeps no state and hands each edit back through onValueChange.
 */
package com.brivatec.tripexp.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brivatec.tripexp.ui.theme.ComponentShapes

/**
 * Full-width outlined text field with a label, an optional placeholder, and errorMessage shown
 * under it while isError is true.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    isError: Boolean = false,
    errorMessage: String = "",
    minLines: Int = 1
) {
    // singleLine follows minLines. With the default of 1 the field stays on one line. Any larger
    // value, say 3, turns singleLine off so the field can grow over several lines.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        isError = isError,
        supportingText = if (isError && errorMessage.isNotEmpty()) {
            { Text(text = errorMessage, color = MaterialTheme.colorScheme.error) }
        } else {
            // When isError is true but errorMessage is empty, the field still turns red, but the
            // slot gets null rather than an empty Text, so no blank line is reserved under it.
            null
        },
        singleLine = minLines == 1,
        minLines = minLines,
        shape = ComponentShapes.textFieldShape,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface
        )
    )
}
