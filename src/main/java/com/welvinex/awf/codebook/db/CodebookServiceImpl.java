/*
 * Implements codebook reads and writes on top of a CodebookEntityDao. Listing loads every entity
 * of a class through the DAO, then sorts a copy in memory by id, by code, or by label text
 * resolved through the injected MessageSource in the current thread's locale. Lookups map code,
 * external value and id to entity property names, and saving runs in a transaction. Both setters
 * must be called before use.
 */
package com.welvinex.awf.codebook.db;

import com.welvinex.awf.codebook.CodebookSortingType;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.transaction.annotation.Transactional;

public class CodebookServiceImpl implements CodebookService, MessageSourceAware {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private CodebookEntityDao codebookEntityDao;

    private MessageSource messageSource;

    public void setCodebookEntityDao(final CodebookEntityDao codebookEntityDao) {
        this.codebookEntityDao = codebookEntityDao;
    }

    @Override
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    @Override
    public boolean codebookAvailable(final Class<? extends CodebookEntity> clazz) {
        // True only when the DAO counts at least one row for the class.
        return codebookEntityDao.codebookItemsNumber(clazz) > 0;
    }

    @Override
    public <T extends CodebookEntity> List<T> getValues(final Class<T> clazz) {
        return getValues(clazz, CodebookSortingType.ID);
    }

    @Override
    public <T extends CodebookEntity> List<T> getValues(final Class<T> clazz, final CodebookSortingType sortingType) {
        List<T> codebookEntities = codebookEntityDao.getCodebookEntities(clazz);
        codebookEntities = sortCodebook(codebookEntities, sortingType);
        return codebookEntities;
    }

    protected <T extends CodebookEntity> List<T> sortCodebook(final List<T> codebookEntities, final CodebookSortingType sortingType) {
        // Sorting a copy leaves the DAO's list untouched.
        List<T> sortedEntities = new ArrayList<>(codebookEntities);

        switch (sortingType) {
            case ID:
                // Uses the natural ordering of the keys, so an entity with a null id or code makes
                // the sort throw NullPointerException.
                sortedEntities.sort(Comparator.comparing(CodebookEntity::getId));
                break;
            case CODE:
                sortedEntities.sort(Comparator.comparing(CodebookEntity::getCode));
                break;
            case LABEL:
                Locale locale = LocaleContextHolder.getLocale();
                Collator collator = Collator.getInstance(locale);
                // SECONDARY strength treats letters that differ only in case as equal, while still
                // ordering accented and unaccented letters apart.
                collator.setStrength(Collator.SECONDARY);
                sortedEntities.sort((o1, o2) -> {
                    // Each comparison resolves both labels again. A label key with no message
                    // compares as the empty string, so such entities sort first.
                    final String label1 = messageSource.getMessage(o1.getLabel(), null, "", locale);
                    final String label2 = messageSource.getMessage(o2.getLabel(), null, "", locale);
                    return collator.compare(label1, label2);
                });
                break;
            case NONE:
                break;
            // Only reached for a constant not handled above. A null sortingType already fails at
            // the switch with NullPointerException.
            default:
                throw new IllegalArgumentException("Unsupported sorting type " + sortingType);
        }

        return sortedEntities;
    }

    @Override
    public <T extends CodebookEntity> T getValueByCode(final Class<T> clazz, final String code) {
        // The strings are entity attribute names passed to the DAO, so renaming those attributes
        // requires changing them here.
        return codebookEntityDao.getValueByProperty(clazz, "code", code);
    }

    @Override
    public <T extends CodebookEntity> T getValueByExternalValue(final Class<T> clazz, final String externalValue) {
        return codebookEntityDao.getValueByProperty(clazz, "externalValue", externalValue);
    }

    @Override
    public <T extends CodebookEntity> T getValueById(final Class<T> clazz, final Long id) {
        return codebookEntityDao.getValueByProperty(clazz, "id", id);
    }

    @Override
    @Transactional
    public <T extends CodebookEntity> void saveCodebookEntity(final T codebookEntity) {
        codebookEntityDao.save(codebookEntity);
    }
}
