/*
 * Builds codebook items from database entities. Each getItems call asks CodebookService for all
 * entities of the definition's class, in the definition's sort order. Each entity becomes an item
 * whose id is the entity code and whose label is the entity label resolved as a message key for
 * the requested locale. Nothing is cached, so every call reads the service again.
 */
package com.welvinex.awf.codebook;

import com.welvinex.awf.codebook.db.CodebookEntity;
import com.welvinex.awf.codebook.db.CodebookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.springframework.context.MessageSource;

public class DatabaseCodebook implements Codebook {

    private final CodebookService codebookService;
    private final DatabaseCodebookDefinition codebookDef;
    private final MessageSource messageSource;

    public DatabaseCodebook(DatabaseCodebookDefinition codebookDef, CodebookService codebookService, MessageSource messageSource) {
        this.codebookDef = codebookDef;
        this.codebookService = codebookService;
        this.messageSource = messageSource;
    }

    @Override
    public Collection<CodebookItem> getItems(Locale locale) {
        Class<? extends CodebookEntity> clazz = codebookDef.getCodebookClass();
        CodebookSortingType sortingType = codebookDef.getSortingType();
        List<? extends CodebookEntity> codebookEntities = codebookService.getValues(clazz, sortingType);

        Collection<CodebookItem> items = new ArrayList<CodebookItem>();
        for (CodebookEntity codebookEntity : codebookEntities) {
            CodebookItem codebookItem = new CodebookItem();
            codebookItem.setId(codebookEntity.getCode());
            // A label key with no message, such as "color.red", yields "???color.red???" instead
            // of failing.
            codebookItem.setLabel(messageSource.getMessage(codebookEntity.getLabel(), null, "???" + codebookEntity.getLabel() + "???", locale));
            items.add(codebookItem);
        }
        return items;
    }

    @Override
    public Class<? extends CodebookEntity> getCodebookClass() {
        return codebookDef.getCodebookClass();
    }
}
